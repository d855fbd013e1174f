/*
 * Shows Gifting records as singlegiftlayout rows, each with a thumbnail, a username, a level and a
 * gift value. The list passed to the constructor is kept by reference and read afresh on every
 * bind, so the caller changes what is shown by editing that list and notifying the adapter. The
 * ItemClickListener1 is handed to each holder, which calls it with the holder's adapter position
 * from its onClick.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Gifting;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GiftingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public static  class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener1 itemClickListener1;
        View view;
        ImageView ivThumb;
        TextView txtname,txtlevel,talntcoins;

public PlacesViewHolder(View view, ItemClickListener1 itemClickListener) {
            super(view);
            this.itemClickListener1 = itemClickListener;
            this.view = view;
            talntcoins = view.findViewById(R.id.talntcoins);
            ivThumb = view.findViewById(R.id.imageview);
            txtname = view.findViewById(R.id.name);
        // The level text goes into the view whose id is onlinestatus.
        txtlevel = view.findViewById(R.id.onlinestatus);



        }
@Override
public void onClick(View view) {

            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
}
    ;
    PlacesViewHolder placesViewHolder = null;
    /**
     * This empty list is replaced by the constructor argument as soon as an adapter is built.
     */
    ArrayList<Gifting> gifters = new ArrayList<>();
    ItemClickListener1 itemClickListener1;

    public GiftingAdapter(Context context, ArrayList<Gifting> gifters, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.gifters = gifters;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlegiftlayout, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Overwritten on every bind, so it always refers to the holder bound last.
        placesViewHolder = (PlacesViewHolder) holder;
        // Only an error drawable is given, so a failed or empty thumbnail URL shows
        // R.drawable.call.
        Picasso.get().load(gifters.get(position).getThumb()).error(R.drawable.call).into(placesViewHolder.ivThumb);
        placesViewHolder.txtname.setText(gifters.get(position).getUsername());
        placesViewHolder.txtlevel.setText(gifters.get(position).getLevel());
        // The talntcoins view shows the gift value that Gifting returns.
        placesViewHolder.talntcoins.setText(gifters.get(position).getGift());

    }


    @Override
    public int getItemCount() {
        return gifters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
