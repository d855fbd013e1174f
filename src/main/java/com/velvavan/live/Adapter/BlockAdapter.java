/*
 * Lists blocked users from the rankingsingle layout, one row per User, showing the first name, the
 * unique id, the photo and an "Unblock" label. Binding reads the caller's list by index. Only the
 * label responds to taps: a tap reports the label view and the row's adapter position to the
 * listener, which decides what unblocking does. The list is held by reference, so any removal must
 * be followed by a notify call on this adapter.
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

public class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<User> users;
    ItemClickListener1 itemClickListener1;

    public BlockAdapter(Context context, ArrayList<User> users, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.users = new ArrayList<>();
        this.users = users;
        this.itemClickListener1 = itemClickListener1;

    }

    /**
     * Each position becomes its own view type, so holders are never shared between different rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rankingsingle, parent, false);


        return new PlacesViewHolder(view, itemClickListener1);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = ((PlacesViewHolder) holder);


        placesViewHolder.txtuser.setText(users.get(position).getFirstname());
        placesViewHolder.txtid.setText(users.get(position).getUniqid());
        // The text is the same for every row and is set again on each bind.
        placesViewHolder.txtunblock.setText("Unblock");

        // With no placeholder set, the loading drawable appears only when the photo fails to load.
        Picasso.get()
                .load(users.get(position).getPhoto())
                .error(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.imageView);


    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View view;
        ItemClickListener1 itemClickListener1;
        TextView txtuser,txtid,txtunblock;
        ImageView imageView;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;

            // The layout's txtlevel view serves as the unblock control in this list.
            txtunblock = itemView.findViewById(R.id.txtlevel);
            txtid = view.findViewById(R.id.txtid);
            txtuser = view.findViewById(R.id.txtname);
            imageView = view.findViewById(R.id.imageview);

            // Only the label gets a listener, so tapping elsewhere on the row reports nothing.
            txtunblock.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener1.onLongClicked(getAdapterPosition());
            return false;
        }
    }
}
