/*
 * Shows users as rows with first name, country, thumbnail and a flag image chosen by country, and
 * forwards taps on each row's add button to an ItemClickListener1. The adapter passes its listener
 * into every holder it creates, and each holder reports the adapter position of its row. The
 * caller then maps that position back into the same users list it supplied.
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

public class OnlineuserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<User> users;
    /**
     * Overwritten on every bind, so it only ever points at the holder bound last.
     */
    PlacesViewHolder placesViewHolder = null;

    public OnlineuserAdapter(Context context, ArrayList<User> users, ItemClickListener1 itemClickListener1 ){
        this.context = context;
        this.users = users;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onlinesingle, parent, false);
        return new PlacesViewHolder(view,itemClickListener1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(users.get(position).getFirstname());
        placesViewHolder.txtaddress.setText(users.get(position).getCountry());


        Picasso.get().load(users.get(position).getThumb()).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(placesViewHolder.img);
        // The country string goes into the path of the flag image URL; while loading, or on
        // failure, the loading drawable is shown.
        Picasso.get().load("https://www.countryflags.io/"+users.get(position).getCountry()+"/flat/64.png").placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(placesViewHolder.flag);

    }
    @Override
    public int getItemCount() {
        return users.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position; onCreateViewHolder ignores the type and inflates one layout.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtuser, txtaddress, btnadd, txtimgscount;
        ImageView img,flag;
        View view;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1=itemClickListener1;
            this.view=itemView;

            img=view.findViewById(R.id.img);
            flag=view.findViewById(R.id.flag);
            btnadd=view.findViewById(R.id.btnadd);
            txtaddress = this.view.findViewById(R.id.txtaddress);
            txtuser = this.view.findViewById(R.id.txtname);


            // Only btnadd reports clicks and long clicks; taps elsewhere in the row reach no
            // listener here.
            btnadd.setOnClickListener(this);
            btnadd.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View v) {


            // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the row's item is being
            // removed, so the listener must handle -1.
            itemClickListener1.onPositionClicked(v,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {


            itemClickListener1.onLongClicked(getAdapterPosition());

            // Returning false leaves the long press unconsumed, so releasing the finger can still
            // deliver the ordinary click to onClick as well.
            return false;
        }
    }
}
