/*
 * Lists User records in the call-waiting row layout with a thumbnail, first name, and a line
 * joining username and unique id. Every bind hides the accept and reject labels. Only those two
 * labels are given the click listener, which receives the tapped label and the row position; the
 * row itself has no listener. The list is kept by reference.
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
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Viewerslistadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The empty list is replaced by the constructor argument, so a null argument makes
     * getItemCount throw.
     */
    ArrayList<User> viewers = new ArrayList<>();
    ItemClickListener1 itemClickListener1;
    PlacesViewHolder placesViewHolder = null;

    public Viewerslistadapter(Context context, ArrayList<User> viewers, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.viewers = viewers;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singlecallwaiting, viewGroup, false);
        return new PlacesViewHolder(v, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        placesViewHolder = (PlacesViewHolder) viewHolder;

        // Loads the thumbnail URL rather than the full photo; the call drawable replaces it if
        // loading fails, and no placeholder is set.
        Picasso.get()
                .load(viewers.get(i).getThumb())
                .error(R.drawable.call)
                .into(placesViewHolder.ivThumb);

        placesViewHolder.txtname.setText(viewers.get(i).getFirstname());
        // Example: username "abc" and id 42 show as "abc  ID: 42", with two spaces before ID.
        placesViewHolder.txtusername.setText(viewers.get(i).getUsername() + "  ID: " + viewers.get(i).getUniqid());
        // Both labels are GONE after every bind, taking no space and receiving no touches unless
        // other code shows them again.
        placesViewHolder.txtaccept.setVisibility(View.GONE);
        placesViewHolder.txtreject.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return viewers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are not shared
        // between positions.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        ImageView ivThumb;
        TextView txtname, txtusername, txtaccept, txtreject;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;

            this.view = itemView;
            ivThumb = view.findViewById(R.id.imageview);
            txtaccept = view.findViewById(R.id.txtaccept);
            txtreject = view.findViewById(R.id.txtreject);
            txtname = view.findViewById(R.id.name);
            txtusername = view.findViewById(R.id.onlinestatus);

            // The same handler serves both labels, so the listener must tell them apart by the
            // view it receives.
            txtreject.setOnClickListener(this);
            txtaccept.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // v is txtaccept or txtreject; the position may be NO_POSITION (-1) if the adapter has
            // pending changes.
            itemClickListener1.onPositionClicked(v, getAdapterPosition());
        }
    }

}
