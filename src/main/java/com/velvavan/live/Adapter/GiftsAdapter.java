/*
 * Displays gift images whose drawable resources come from GiftModal, and keeps one gift selected,
 * drawn with the pinkstrok background. The selection lives in selectedPosition on the adapter, not
 * in the model. A tap on an image stores its position, rebinds every row so the old highlight
 * clears and the new one appears, then reports the tap to ItemClickListener1. Until the first tap
 * selectedPosition is NO_POSITION (-1), which matches no row, so nothing is highlighted.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.GiftModal;
import com.velvavan.live.R;

import java.util.ArrayList;

public class GiftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public static  class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener1 itemClickListener1;
        View view;
        ImageView ivGift;

public PlacesViewHolder(View view, ItemClickListener1 itemClickListener) {
            super(view);
            this.itemClickListener1 = itemClickListener;
            this.view = view;

            ivGift = view.findViewById(R.id.img);



        }
@Override
public void onClick(View view) {

            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
}
    ;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<GiftModal> gifts = new ArrayList<>();
    ItemClickListener1 itemClickListener1;

    public GiftsAdapter(Context context, ArrayList<GiftModal> gifts, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.gifts = gifts;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlegift, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);

    }
    int selectedPosition=RecyclerView.NO_POSITION;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        // getFrame returns a drawable resource id, not a URL, so the image is set directly without
        // a loader.
        placesViewHolder.ivGift.setImageResource(gifts.get(position).getFrame());
        if(selectedPosition==position){
            placesViewHolder.ivGift.setBackgroundResource(R.drawable.pinkstrok);
        }
        else{
            // Resource 0 removes the background, which clears the stroke from a row that was
            // selected before.
            placesViewHolder.ivGift.setBackgroundResource(0);
        }
        // The listener goes on the image, not on the row, and captures the position it was bound
        // with. Because every bind sets a new listener, that captured value is refreshed each time
        // the row is rebound.
        placesViewHolder.ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition=position;
                // Rebinding everything redraws both the row that lost the selection and the row
                // that gained it. The listener is told afterwards, with the same position.
                notifyDataSetChanged();
                itemClickListener1.onPositionClicked(view, position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are not shared
        // between positions.
        return position;
    }
}
