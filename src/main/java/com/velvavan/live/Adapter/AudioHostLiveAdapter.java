/*
 * Shows live audio sessions in a RecyclerView, one row per Livesingle with a thumbnail, a title
 * and a viewer count. Each row's holder is built from the audiosingleliverow layout and filled on
 * bind by reading the Livesingle at that index. A tap anywhere on a row goes to the caller's
 * listener with the tapped view and the row's adapter position. The list is kept by reference, so
 * the caller must notify this adapter after changing it.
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
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AudioHostLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Holds whichever holder was bound most recently; each bind overwrites it.
     */
    PlacesViewHolder placesViewHolder = null;
    ArrayList<Livesingle> lives;
    ItemClickListener1 itemClickListener1;

    public AudioHostLiveAdapter(Context context, ArrayList<Livesingle> lives, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.lives = new ArrayList<>();
        this.lives = lives;
        this.itemClickListener1 = itemClickListener1;

    }

    /**
     * Returning the position gives every row its own view type, so a recycled holder is only
     * reused for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audiosingleliverow, parent, false);


        return new PlacesViewHolder(view, itemClickListener1);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = ((PlacesViewHolder) holder);

        // Picasso shows the loading drawable while the image is fetched and the call drawable if
        // the load fails.
        Picasso.get()
                .load(lives.get(position).getImg())
                .placeholder(R.drawable.talkweereplaceloading)
                .error(R.drawable.call)
                .into(placesViewHolder.ivThumb);
        placesViewHolder.txttitle.setText(lives.get(position).getTitle());
        placesViewHolder.txtviewers.setText(lives.get(position).getViewers());


    }

    @Override
    public int getItemCount() {
        return lives.size();
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View view;
        ItemClickListener1 itemClickListener1;
        ImageView ivThumb;
        TextView livestatus,txttitle,txtviewers;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            ivThumb = view.findViewById(R.id.img);
            livestatus = view.findViewById(R.id.livestatus);
            txttitle = view.findViewById(R.id.txttitle);
            txtviewers = view.findViewById(R.id.txtviewers);

            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
            // removed or a layout is pending; the listener receives that value as is and has to
            // handle it.
            itemClickListener1.onPositionClicked(view,getAdapterPosition());
        }

    }
}
