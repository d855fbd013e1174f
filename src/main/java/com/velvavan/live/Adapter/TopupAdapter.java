/*
 * Lists agents, held as User records, with a name, a payment method line and a flag image. Taps on
 * each row's imgmsg view go to ItemClickListener1 with the row position, which indexes the
 * caller's agents list.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<User> agents;
    PlacesViewHolder placesViewHolder = null;

    public TopupAdapter(Context context, ArrayList<User> agents, ItemClickListener1 itemClickListener1 ){
        this.context = context;
        this.agents = agents;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singletopup, parent, false);
        return new PlacesViewHolder(view,itemClickListener1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(agents.get(position).getFirstname());
        // The User's dob value is shown after the label, so a dob of "Bank" displays "Payment
        // Method Bank".
        placesViewHolder.txtmethod.setText("Payment Method "+agents.get(position).getDob());

        // The thumb value is appended to the flag API URL; if that load fails, a fixed flag
        // drawable is shown instead.
        Picasso.get().load("https://countryflagsapi.com/png/"+ agents.get(position).getThumb()).error(R.drawable.flag_pakistan).into(placesViewHolder.imageView);

    }
    @Override
    public int getItemCount() {
        return agents.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is a separate view type, so a holder is reused only for its own row.
        return position;
    }


    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtuser,txtmethod;
        ImageView imgmsg;
        CircleImageView imageView;
        View view;

        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1=itemClickListener1;
            this.view=itemView;

            imgmsg =view.findViewById(R.id.imgmsg);
            txtmethod=  this.view.findViewById(R.id.txtaddress);
            txtuser=  this.view.findViewById(R.id.txtName);
            imageView =  this.view.findViewById(R.id.icon_avata);

            // Only imgmsg reports clicks, so taps elsewhere in the row reach no listener here.
            imgmsg.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {


            // The position is RecyclerView.NO_POSITION (-1) while the row's item is being removed.
            itemClickListener1.onPositionClicked(v,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {


            itemClickListener1.onLongClicked(getAdapterPosition());

            return false;
        }
    }
}
