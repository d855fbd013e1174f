/*
 * Shows one image per Boosted item and reports a tap on any row, with its adapter position, to
 * ItemClickListener1. The caller uses that position to index the same profiles list it passed in.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Boosted;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SinglealbumshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list and not this
     * empty one.
     */
    ArrayList<Boosted> profiles = new ArrayList<>();
    PlacesViewHolder placesViewHolder = null;

    public SinglealbumshowAdapter(Context context, ArrayList<Boosted> profiles, ItemClickListener1 itemClickListener1 ){
        this.context = context;
        this.profiles = profiles;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlealbumm, parent, false);
        return new PlacesViewHolder(view,itemClickListener1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;



        // The item's getName() value is what Picasso loads as the image location; if that load
        // fails, the loading drawable is shown.
        Picasso.get().load(profiles.get(position).getName()).error(R.drawable.talkweereplaceloading).into(placesViewHolder.ivPhoto);


    }
    @Override
    public int getItemCount() {
        return profiles.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each row is its own view type, so holders are reused only for the same position.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivPhoto;
        View view;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1=itemClickListener1;
            this.view=itemView;

            ivPhoto = this.view.findViewById(R.id.img);


            // The whole row is the click target, so the View passed on is always the row itself.
            this.view.setOnClickListener(this);


        }
        @Override
        public void onClick(View v) {


            // The position is RecyclerView.NO_POSITION (-1) if the row is being removed.
            itemClickListener1.onPositionClicked(v,getAdapterPosition());
        }
    }
}
