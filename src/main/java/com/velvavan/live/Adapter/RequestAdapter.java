/*
 * Shows friend requests with a thumbnail and a name, and reports taps on the confirm and delete
 * buttons to ItemClickListener1 with the row position. The accepted flag decides each row's button
 * state at bind time. After the caller changes a request, it must notify the adapter for the
 * buttons to update.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.FriendRequestModal;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    /**
     * This empty list is replaced by the constructor's argument, so the adapter always works on
     * the caller's own list.
     */
    ArrayList<FriendRequestModal> requests = new ArrayList<>();
    PlacesViewHolder placesViewHolder = null;

    public RequestAdapter(Context context, ArrayList<FriendRequestModal> requests, ItemClickListener1 itemClickListener1 ){
        this.context = context;
        this.requests = requests;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notifcationtabsingle, parent, false);
        return new PlacesViewHolder(view,itemClickListener1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        Picasso.get().load(requests.get(position).getThumb()).error(R.drawable.talkweereplaceloading).into(placesViewHolder.ivThumb);
        placesViewHolder.tvName.setText(requests.get(position).getName());

        // An accepted request hides the delete button and disables confirm under the label
        // "Confirmed", so neither action can be taken from this row; a pending one shows both.
        if (requests.get(position).isAccepted()){
            placesViewHolder.btndelete.setVisibility(View.GONE);
            placesViewHolder.btnconfirm.setText("Confirmed");
            placesViewHolder.btnconfirm.setEnabled(false);
        } else {
            // The pending branch resets every property that the accepted branch changes, because a
            // recycled holder may come from an accepted row.
            placesViewHolder.btndelete.setVisibility(View.VISIBLE);
            placesViewHolder.btnconfirm.setText("Confirm");
            placesViewHolder.btnconfirm.setEnabled(true);
        }



    }
    @Override
    public int getItemCount() {
        return requests.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps each holder tied to a single row.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView  tvName;
        Button btnconfirm,btndelete;

        ImageView ivThumb;
        View view;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1=itemClickListener1;
            this.view=itemView;

            tvName = view.findViewById(R.id.txtname);

            ivThumb = this.view.findViewById(R.id.img);
            btnconfirm = this.view.findViewById(R.id.btnconfirm);
            btndelete = this.view.findViewById(R.id.btndelete);


            // Both buttons share one listener, so the View passed to onPositionClicked tells the
            // caller which one was pressed; a disabled confirm button delivers no click.
            btndelete.setOnClickListener(this);
            btnconfirm.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {

            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            itemClickListener1.onPositionClicked(v,getAdapterPosition());
        }
    }
}
