/*
 * Binds Viewer1 records into the same small row layout: a photo plus at most one badge picked from
 * the type string's prefix. "pro" shows the animated SVGA view, "basic" shows the static image,
 * and any other type hides both. Each bind sets both badge views in every branch, so a row's
 * badges depend only on its current item. A tap on a row passes the row view and position to the
 * shared ItemClickListener1.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Viewer1;
import com.velvavan.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ViewerAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Viewer1> viewers;
    ItemClickListener1 itemClickListener1;
    /**
     * Reassigned by every bind; it never holds more than the last bound holder.
     */
    PlacesViewHolder placesViewHolder = null;

    public ViewerAdapter1(Context context, ArrayList<Viewer1> viewers, ItemClickListener1 itemClickListener1) {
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
        // The loading drawable shows until Picasso finishes, and the addimage drawable replaces
        // the photo if the load fails.
        Picasso.get().load(viewers.get(i).getPhoto())
                .error(R.drawable.addimage)
                .placeholder(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.ivPhoto);

        // The prefix check is case-sensitive, and a null type throws NullPointerException here.
        if (viewers.get(i).getType().startsWith("pro")) {
            placesViewHolder.superimg.setVisibility(View.INVISIBLE);
            placesViewHolder.svgaImageView.setVisibility(View.VISIBLE);
        } else if (viewers.get(i).getType().startsWith("basic")) {
            placesViewHolder.superimg.setVisibility(View.VISIBLE);
            placesViewHolder.svgaImageView.setVisibility(View.INVISIBLE);

        } else {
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
        // Every position is its own view type, so RecyclerView keeps a separate recycling pool per
        // row.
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
            // Clicks on the badges fall through to this row listener, since the child views set
            // none themselves.
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and may be NO_POSITION (-1) during pending adapter
            // updates.
            itemClickListener1.onPositionClicked(v, getAdapterPosition());
        }
    }
}
