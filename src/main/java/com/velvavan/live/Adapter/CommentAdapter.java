/*
 * Renders live chat comments in a RecyclerView, one row per Comment, with the sender's name tinted
 * and the row background chosen by message kind and VIP plan. onBindViewHolder parses the level
 * string for a plan and shows a level badge for basic or pro plans. It then picks a pink
 * background for send messages, yellow for VIP senders and the default background otherwise. Row
 * taps go through the nested holder to ItemClickListener1 along with the row position.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Comment;
import com.velvavan.live.R;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<Comment> comments;
    PlacesViewHolder placesViewHolder = null;


    public CommentAdapter(Context context, ArrayList<Comment> comments, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.comments = comments;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlecmnt, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        // Stays empty when the level has no "@", which makes both VIP checks below false.
        String vip = "";
        // level has the form "<level>@<vip plan>"
        if (comments.get(position).getLevel().contains("@")) {
            // For example, "12@pro" gives level "12" and plan "pro", so the badge reads "Lv 12
            // VIP".
            String level = comments.get(position).getLevel().split("@")[0];
            vip = comments.get(position).getLevel().split("@")[1];
            if (vip.startsWith("basic") || vip.startsWith("pro")) {
                placesViewHolder.levelback.setVisibility(View.VISIBLE);
                placesViewHolder.txtlevel.setText("Lv " + level + " VIP");
            } else {
                // A plan that starts with neither "basic" nor "pro" hides the badge.
                placesViewHolder.levelback.setVisibility(View.GONE);
            }
        }
        String finalcmmntd = comments.get(position).getComment();
        // A comment containing "@@Send" is shown with every "@@" removed, so "@@Send gift" becomes
        // "Send gift", on the pink background. This check takes priority over the VIP background.
        if (comments.get(position).getComment().contains("@@Send")) {
            finalcmmntd = comments.get(position).getComment().replace("@@", "");
            placesViewHolder.rlbk.setBackgroundResource(R.drawable.pinkback);
        } else {
            if (vip.startsWith("basic") || vip.startsWith("pro")) {
                placesViewHolder.rlbk.setBackgroundResource(R.drawable.yellowback);

            } else {
                placesViewHolder.rlbk.setBackgroundResource(R.drawable.commentback);

            }
        }

        // The name comes first, so the amber span runs from index 0 up to the name's length. A
        // 4-character name tints characters 0–3 and leaves " : " and the comment in the default
        // color.
        SpannableString ss1 = new SpannableString(comments.get(position).getName() + " : " + finalcmmntd);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC107")), 0, comments.get(position).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        placesViewHolder.txtcmnt.setText(ss1);

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are only reused for the same position.
        return position;
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtcmnt;
        TextView txtlevel;
        TextView txtuser;
        LinearLayout levelback;
        RelativeLayout rlbk;
        View view;
        ItemClickListener1 itemClickListener1;


        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.view = itemView;
            this.itemClickListener1 = itemClickListener1;
            txtcmnt = itemView.findViewById(R.id.cmnt);
            txtlevel = view.findViewById(R.id.level);
            txtuser = view.findViewById(R.id.user);
            rlbk = view.findViewById(R.id.rlbk);
            levelback = view.findViewById(R.id.levelback);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view, getAdapterPosition());

        }
    }

}
