/*
 * Shows live streams as singleliverow rows, each with a thumbnail, a title and a viewer figure,
 * and sends row taps to ItemClickListener1. Every bind hides the live-status label and shows the
 * lrnlive container. The list is the caller's, held by reference, so the caller changes rows by
 * editing that list and notifying the adapter.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class MainHostLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public static  class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener1 itemClickListener1;
        View view;
        LinearLayout lrnlive;
        ImageView ivThumb;
        TextView txttitle,livestatus,txtviewers;

public PlacesViewHolder(View view, ItemClickListener1 itemClickListener) {
            super(view);
            this.itemClickListener1 = itemClickListener;
            this.view = view;
lrnlive = view.findViewById(R.id.lrnlive);
            ivThumb = view.findViewById(R.id.img);
            livestatus = view.findViewById(R.id.livestatus);
            txttitle = view.findViewById(R.id.txttitle);
            txtviewers = view.findViewById(R.id.txtviewers);
            view.setOnClickListener(this);

        }
@Override
public void onClick(View view) {

            // getAbsoluteAdapterPosition gives the position within the RecyclerView's whole
            // adapter, which differs from the local position when this adapter sits inside a
            // ConcatAdapter. It is NO_POSITION if the row has been removed.
            itemClickListener1.onPositionClicked(view, getAbsoluteAdapterPosition());
        }
}
    ;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<Livesingle> lives = new ArrayList<>();

    ItemClickListener1 itemClickListener1;

    public MainHostLiveAdapter(Context context, ArrayList<Livesingle> lives, ItemClickListener1 itemClickListener1) {
        this.context = context;

        this.lives = lives;

        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleliverow, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.livestatus.setVisibility(View.GONE);
        // Loading shows the placeholder drawable, while a failed load shows R.drawable.call.
        Picasso.get().load(lives.get(position).getImg()).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.call).into(placesViewHolder.ivThumb);
        placesViewHolder.txttitle.setText(lives.get(position).getTitle());
        // The viewer figure is not read from the Livesingle. A new random value is drawn on every
        // bind, so it changes each time the row is rebound.
        Random rand = new Random();

        // Generate random integers in range 0 to 99
        int rand_int1 = rand.nextInt(100);
        // Joining with an empty string turns the number into text. Passing the int itself would
        // call the setText overload that expects a string resource id.
        placesViewHolder.txtviewers.setText(""+rand_int1);
        placesViewHolder.lrnlive.setVisibility(View.VISIBLE);

    }


    @Override
    public int getItemCount() {
        return lives.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
