/*
 * Shows User records as cards in a RecyclerView, one card per list entry, and passes taps and long
 * presses to the ItemClickListener1 given at construction. onCreateViewHolder inflates a card, and
 * the nested holder looks up its views once and registers itself for clicks and long clicks.
 * onBindViewHolder then fills in the name, the getDob text, the getUniqid text and the photo for
 * that row. The adapter keeps the caller's list object itself, so itemsadd, getItemCount and the
 * caller all work on the same entries.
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

public class CardviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<User> users;
    PlacesViewHolder placesViewHolder = null;


    public CardviewAdapter(Context context, ArrayList<User> users,
                           ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.users = users;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlecard, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PlacesViewHolder; the field
        // keeps just the most recently bound holder.
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(users.get(position).getFirstname());
        placesViewHolder.txtage.setText(users.get(position).getDob());
        placesViewHolder.txtimgscount.setText(users.get(position).getUniqid());

        // Picasso loads the photo asynchronously and shows the same drawable both while loading
        // and when the load fails.
        Picasso.get().load(users.get(position).getPhoto()).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(placesViewHolder.imguser);


    }

    /**
     * Appends to the same list the adapter reads from; no notify call is made here, so the caller
     * has to notify the adapter before the new cards appear.
     */
    public void itemsadd(ArrayList<User> keyList) {
        users.addAll(keyList);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the row
        // at the same position.
        return position;
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imguser;
        TextView txtuser;
        TextView txtage;
        TextView txtimgscount;
        View view;
        ItemClickListener1 itemClickListener1;


        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            imguser = view.findViewById(R.id.imgmainuser);
            txtage = view.findViewById(R.id.txtage);
            txtimgscount = view.findViewById(R.id.txtimgscount);
            txtuser = view.findViewById(R.id.txtname);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while a row is being removed,
            // and the listener receives that value unchanged.
            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener1.onLongClicked(getAdapterPosition());

            // Returning false leaves the long press unconsumed, so Android may also deliver
            // onClick when the finger lifts.
            return false;
        }
    }

}
