/*
 * Fills a spinner with Country entries, using one custom row layout for both the closed spinner
 * and its drop-down list. getView and getDropDownView both go through getCustomView. That method
 * inflates a row only when no recycled view is given; otherwise it reuses the ViewHolder stored in
 * the view's tag. It then sets the name, the coins and a flag image.
 */
package com.velvavan.live.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvavan.live.Modal.Country;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<Country> {

    LayoutInflater inflater;
    ArrayList<Country> objects;
    ViewHolder holder = null;

    public CountryAdapter(Context context, int resource, ArrayList<Country> objects) {
        super(context, resource, objects);
        // The context is cast to Activity to get its inflater, so the adapter must be created with
        // an Activity.
        this.inflater = ((Activity)context).getLayoutInflater();
        this.objects = objects;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return  getCustomView(position,convertView,parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        Country country = objects.get(position);

        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.countryspinneritem, parent, false);
            holder.name = convertView.findViewById(R.id.txtName);
            holder.coins = convertView.findViewById(R.id.txtcoins);
            holder.img = convertView.findViewById(R.id.icon_avata);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(country.getName());
        // Concatenating with "" turns the coin value into text before it is passed to setText.
        holder.coins.setText(country.getCoins() + "");
        // The flag is fetched by country code, and the fallback drawable is shown if the load
        // fails.
        Picasso.get().load("https://www.countryflags.io/" + country.getCode() + "/shiny/64.png").error(R.drawable.globalscreenslide).into(holder.img);


        return convertView;
    }

    static class ViewHolder{
        CircleImageView img;
        TextView name;
        TextView coins;
    }
}
