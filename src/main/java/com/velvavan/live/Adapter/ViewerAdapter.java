/*
 * Shows viewers as small rows with a photo and a badge chosen from the viewer's type string. Types
 * starting with "pro" show an animated SVGA view, types starting with "basic" show a static image,
 * and other types hide both. Tapping a row passes the row view and its adapter position to the
 * shared ItemClickListener1. The list is held by reference.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Viewer;
import com.velvavan.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Viewer> viewers;
    ItemClickListener1 itemClickListener1;
    /**
     * Overwritten on each bind; it holds only the last bound holder.
     */
    PlacesViewHolder placesViewHolder = null;

    public ViewerAdapter(Context context, ArrayList<Viewer> viewers, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.viewers = viewers;

        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singalsmalluser, viewGroup, false);
        return new PlacesViewHolder(v, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        placesViewHolder = (PlacesViewHolder) viewHolder;
        // The placeholder shows while loading, and the addimage drawable replaces it if the load
        // fails.
        Picasso.get().load(viewers.get(i).getPhoto())
                .error(R.drawable.addimage)
                .placeholder(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.ivPhoto);

        // Matching is by case-sensitive prefix, so "professional" counts as pro while "Pro" falls
        // to the last branch; getType() must be non-null or startsWith throws.
        if (viewers.get(i).getType().startsWith("pro")) {
            // This branch sets only the SVGA view; superimg keeps whatever visibility the layout
            // or an earlier bind left it.
            placesViewHolder.svgaImageView.setVisibility(View.VISIBLE);
        } else if (viewers.get(i).getType().startsWith("basic")) {
            placesViewHolder.superimg.setVisibility(View.VISIBLE);
            placesViewHolder.svgaImageView.setVisibility(View.INVISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the badge space reserved, so row size does not vary
            // by type.
            placesViewHolder.superimg.setVisibility(View.INVISIBLE);
            placesViewHolder.svgaImageView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return viewers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are reused only for the position they were
        // created for.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        CircleImageView ivPhoto;
        SVGAImageView svgaImageView;
        ImageView superimg;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;

            this.view = itemView;
            ivPhoto = view.findViewById(R.id.img);
            superimg = view.findViewById(R.id.supr);
            svgaImageView = view.findViewById(R.id.tajpro);
            // Only the whole row is listened to; the badges and photo have no listeners of their
            // own.
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) if the adapter has changes not yet laid out.
            itemClickListener1.onPositionClicked(v, getAdapterPosition());
        }
    }
}
