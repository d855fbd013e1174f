/*
 * Shows User records as rows with a circular photo, first name, an "ID" line and a follow label
 * whose text and background follow the friend flag. Each holder sends taps on the follow label,
 * and taps or long presses on the whole row, to one ItemClickListener1 together with the row's
 * adapter position. The list is kept by reference, so callers that change it must notify the
 * adapter.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<User> users;
    ItemClickListener1 itemClickListener1;
    /**
     * Reassigned on every bind, so it only ever points at the most recently bound holder.
     */
    PlacesViewHolder placesViewHolder = null;

    public UserAdapter(Context context, ArrayList<User> users, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.users = users;
        this.itemClickListener1 = itemClickListener1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleuser, viewGroup, false);
        return new PlacesViewHolder(v, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        placesViewHolder = (PlacesViewHolder) viewHolder;

        placesViewHolder.txtuser.setText(users.get(i).getFirstname());
        // Example: a unique id of 42 shows as "ID 42".
        placesViewHolder.txtid.setText("ID " + users.get(i).getUniqid());
        // Picasso loads the photo asynchronously and shows the error drawable if the load fails;
        // no loading placeholder is set.
        Picasso.get()
                .load(users.get(i).getPhoto())
                .error(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.imageView);

        // A true flag gives the green "Pending" label and false gives the pink " + Follow" one;
        // both branches set text and background, so a rebound row keeps no earlier state.
        if (users.get(i).getIsfriend() == true) {
            placesViewHolder.txtfollow.setBackgroundResource(R.drawable.greenback);
            placesViewHolder.txtfollow.setText("Pending");
        } else {
            placesViewHolder.txtfollow.setBackgroundResource(R.drawable.pinkback);
            placesViewHolder.txtfollow.setText(" + Follow");
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only recycled
        // back into the position it was built for.
        return position;
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View view;
        CircleImageView imageView;
        TextView txtid, txtuser, txtfollow;
        ItemClickListener1 itemClickListener1;

        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;

            this.view = itemView;
            txtfollow = view.findViewById(R.id.txtfollow);
            txtid = view.findViewById(R.id.txtaddress);
            txtuser = view.findViewById(R.id.txtName);
            imageView = view.findViewById(R.id.icon_avata);

            txtfollow.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener tells the follow label from the row by v; the position can be
            // NO_POSITION (-1) while adapter updates are pending.
            itemClickListener1.onPositionClicked(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            itemClickListener1.onLongClicked(getAdapterPosition());
            // Returning false leaves the long press unconsumed, so a normal click may also follow
            // when the finger lifts.
            return false;
        }
    }
}
