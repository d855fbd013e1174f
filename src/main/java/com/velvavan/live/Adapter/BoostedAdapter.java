/*
 * Shows boosted profiles as rows from the boostedsingle layout, each with a photo, name, age and
 * country plus add and message buttons. Each bind reads the Boosted at that index and loads its
 * image with Picasso's memory and disk cache lookups skipped, so the image is fetched again on
 * every bind. Both buttons share one click handler that passes the tapped view and the adapter
 * position to the listener, which tells the two actions apart by the view. The caller's list is
 * held by reference, so changes to it need notify calls.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Boosted;
import com.velvavan.live.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BoostedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<Boosted> profiles;
    ItemClickListener1 itemClickListener1;

    public BoostedAdapter(Context context, ArrayList<Boosted> profiles, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.profiles = new ArrayList<>();
        this.profiles = profiles;
        this.itemClickListener1 = itemClickListener1;

    }

    /**
     * Every row gets a distinct view type equal to its position, so a holder is reused only for
     * the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boostedsingle, parent, false);


        return new PlacesViewHolder(view, itemClickListener1);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = ((PlacesViewHolder) holder);

        // The two NO_CACHE policies make Picasso skip its cached copies, so a new image served
        // under the same URL shows on the next bind; on failure the loading drawable is shown
        // instead.
        Picasso.get()
                .load(profiles.get(position).getImage())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.ivPhoto);
        placesViewHolder.tvName.setText(profiles.get(position).getName());
        // The age is joined to a fixed suffix, so an age of 25 is shown as "25 Years".
        placesViewHolder.txtage.setText(profiles.get(position).getAge()+" Years");
        placesViewHolder.txtaddress.setText(profiles.get(position).getCountry());


    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View view;
        ItemClickListener1 itemClickListener1;
        TextView tvName,txtaddress,txtage;
        ImageView ivPhoto,btnadd,btnmsg;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            tvName = view.findViewById(R.id.txtname);
            txtaddress = view.findViewById(R.id.txtaddress);
            txtage = view.findViewById(R.id.txtage);
            ivPhoto = view.findViewById(R.id.img);
            btnadd = view.findViewById(R.id.btnadd);
            btnmsg = view.findViewById(R.id.btnmsg);

            // The row itself has no listener; only these two buttons report taps, and the listener
            // must check which view was tapped to pick the action.
            btnmsg.setOnClickListener(this);
            btnadd.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view,getAdapterPosition());
        }

    }
}
