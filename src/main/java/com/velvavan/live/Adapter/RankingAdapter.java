/*
 * Lists users with first name, unique id, level and photo. Row clicks, clicks on the level label
 * and row long clicks are forwarded to ItemClickListener1 with the row's adapter position, which
 * indexes the caller's users list.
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
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
   ItemClickListener1 itemClickListener1;
    ArrayList<User> users;

    PlacesViewHolder placesViewHolder = null;

    public RankingAdapter(Context context, ArrayList<User> users, ItemClickListener1 itemClickListener1 ){
        this.context = context;
        this.users = users;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rankingsingle, parent, false);
        return new PlacesViewHolder(view,itemClickListener1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(users.get(position).getFirstname());
        placesViewHolder.txtid.setText(users.get(position).getUniqid());
        // A level of 5 shows as "Level 5"; the trailing empty string adds nothing to the result.
        placesViewHolder.txtlevel.setText("Level "+users.get(position).getLevel()+"");


            // If the photo fails to load, the loading drawable takes its place.
            Picasso.get().load(users.get(position).getPhoto()).error(R.drawable.talkweereplaceloading).into(placesViewHolder.imageView);



    }
    @Override
    public int getItemCount() {
        return users.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is reused only for the same row;
        // the layout inflated does not depend on it.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtuser, txtid, txtlevel;

        ImageView imageView;
        View view;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1=itemClickListener1;
            this.view=itemView;

            txtlevel=view.findViewById(R.id.txtlevel);
            txtid = this.view.findViewById(R.id.txtid);
            txtuser = this.view.findViewById(R.id.txtname);
            imageView = this.view.findViewById(R.id.imageview);


            // txtlevel and the whole row share one onClick, so the listener tells them apart by
            // the View passed in.
            txtlevel.setOnClickListener(this);
            // Long clicks are registered only on the row itself, not on txtlevel.
            this.view.setOnClickListener(this);
            this.view.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View v) {


            // The position is RecyclerView.NO_POSITION (-1) while the item is being removed, so
            // the listener must allow for -1.
            itemClickListener1.onPositionClicked(v,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {


            itemClickListener1.onLongClicked(getAdapterPosition());

            // Returning false leaves the long press unconsumed, so the row's click can also follow
            // on release.
            return false;
        }
    }
}
