/*
 * Lists pending call requests, one row per CallRequest showing the requesting user's thumbnail,
 * first name and a line with the username and id. Whether the accept and reject controls appear
 * depends on the islive flag given at construction, and it applies to every row alike. A tap on
 * either control reaches the listener with the tapped view and the adapter position, so the
 * listener finds the request by its index in the list it passed in and the action by the view.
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
import com.velvavan.live.Modal.CallRequest;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Callwaitingadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    PlacesViewHolder placesViewHolder = null;
    ArrayList<CallRequest> callRequests;
    ItemClickListener1 itemClickListener1;
    /**
     * Set only in the constructor and never changed here, so switching between live and not-live
     * needs a new adapter.
     */
    boolean islive;

    public Callwaitingadapter(Context context, ArrayList<CallRequest> callRequests, boolean islive, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.callRequests = new ArrayList<>();
        this.islive = islive;
        this.callRequests = callRequests;
        this.itemClickListener1 = itemClickListener1;

    }

    /**
     * Returning the position makes each row its own view type, so holders are not shared between
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlecallwaiting, parent, false);


        return new PlacesViewHolder(view, itemClickListener1);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = ((PlacesViewHolder) holder);

        // Each value is read through getUser(), so a request whose user is null makes binding
        // throw a NullPointerException.
        Picasso.get()
                .load(callRequests.get(position).getUser().getThumb())
                .error(R.drawable.call)
                .into(placesViewHolder.ivThumb);
        placesViewHolder.txtname.setText(callRequests.get(position).getUser().getFirstname());
        // For username "abc" and id "42" this shows " abc  ID: 42", with a leading space and two
        // spaces before "ID".
        placesViewHolder.txtusername.setText(" "+callRequests.get(position).getUser().getUsername()+"  ID: "+callRequests.get(position).getUser().getUniqid());

        // accept/reject buttons are only shown while live
        if (!islive){
            // Both branches set the visibility explicitly, so a reused holder never keeps a state
            // from an earlier bind.
            placesViewHolder.txtaccept.setVisibility(View.GONE);
            placesViewHolder.txtreject.setVisibility(View.GONE);
        }else{
            placesViewHolder.txtaccept.setVisibility(View.VISIBLE);
            placesViewHolder.txtreject.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return callRequests.size();
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View view;
        ItemClickListener1 itemClickListener1;
        ImageView ivThumb;
        TextView txtusername,txtname,txtaccept,txtreject;

        public PlacesViewHolder(@NonNull View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);

            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            ivThumb = view.findViewById(R.id.imageview);
            txtaccept = view.findViewById(R.id.txtaccept);
            txtreject = view.findViewById(R.id.txtreject);
            txtname = view.findViewById(R.id.name);
            txtusername = view.findViewById(R.id.onlinestatus);

            // Only the two buttons get listeners; tapping the rest of the row reports nothing.
            txtreject.setOnClickListener(this);
            txtaccept.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view,getAdapterPosition());
        }

    }
}
