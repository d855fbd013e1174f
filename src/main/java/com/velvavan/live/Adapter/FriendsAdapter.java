/*
 * Lists the user's friends in a RecyclerView with photo, name and online status, and opens chat or
 * profile screens from each row. onBindViewHolder fills the row and attaches two listeners. The
 * message button reads the signed-in user's friends node in Firebase Realtime Database to find or
 * build a chat room id before starting ChatActivity. The photo opens SingleProfileActivity after
 * placing a partial User in Constants.singleruserview. getIntervalTime turns a count of seconds
 * into a short relative label, and the nested holder only looks up views.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Friend;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.activities.ChatActivity;
import com.velvavan.live.activities.SingleProfileActivity;
import com.velvavan.live.util.Singleclick;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<Friend> friends = new ArrayList<>();
    PlacesViewHolder placesViewHolder = null;


    public FriendsAdapter(Context context, ArrayList<Friend> friends, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.friends = friends;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friendssinglelove, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);
    }


    /**
     * afterTime is in seconds. Only the largest fitting unit is returned, and the thresholds are
     * strict above a week. 45 days gives "1 Months " and exactly 30 days gives "4 Weeks ". 7200 s
     * gives "2 Hours", 3600 s "1 Hours" and 86400 s "1 Days".
     */
    public String getIntervalTime(long afterTime) {

        long seconds = 0;
        // Converting to milliseconds lets the TimeUnit calls below take off whole days, then
        // hours, then minutes, with each subtraction leaving the remainder for the next unit.
        long afterTimeMillis = afterTime * 1000;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long diff = afterTimeMillis;
        // For 5400 s the split is 0 days and 1 hour, leaving 30 minutes, so the result is "1
        // Hours".
        days = TimeUnit.MILLISECONDS.toDays(diff);
        diff -= TimeUnit.DAYS.toMillis(days);
        hours = TimeUnit.MILLISECONDS.toHours(diff);
        diff -= TimeUnit.HOURS.toMillis(hours);
        minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        diff -= TimeUnit.MINUTES.toMillis(minutes);
        seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        diff -= TimeUnit.SECONDS.toMillis(seconds);

        // The checks run from the largest unit down and only the first match is reported, so 8
        // days gives "1 Weeks" while 7 days falls through to "7 Days".
        if (days > 30)
            return (days / 30) + " Months ";
        if (days > 7)
            return (days / 7) + " Weeks ";
        if (days >= 1)
            return (days) + " Days";
        if (hours >= 1)
            return (hours) + " Hours";


        // Below one hour only whole minutes are shown and seconds are dropped, so 59 s gives "0
        // Min".
        return minutes + " Min";
    }

    private String calculate(long timestamp) {
        final Calendar messageTime = Calendar.getInstance(Locale.ENGLISH);
        messageTime.setTimeInMillis(timestamp);
        final Calendar now = Calendar.getInstance();
        final Calendar yesterdayTime = Calendar.getInstance();
        yesterdayTime.add(Calendar.DATE, -1);
        final String timeFormatString = DateFormat.format("dd/MM/yyyy", messageTime).toString();
        String timeString = DateFormat.format("hh:mm", messageTime).toString();
        final String nowString = DateFormat.format("dd-MM-yyyy", now).toString();
        final String yestString = DateFormat.format("dd-MM-yyyy", yesterdayTime).toString();
        if (timeFormatString.equals(nowString)) {
            return "Today " + timeString;
        }
        if (timeFormatString.equals(yestString)) {
            return "Yesterday " + timeString;
        }

        if (messageTime.get(Calendar.WEEK_OF_MONTH) != now.get(Calendar.WEEK_OF_MONTH)) {
            return "Weeks ago ";
        }
        return timeFormatString + " ";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        Picasso.get().load(friends.get(position).getThumb()).error(R.drawable.talkweereplaceloading).into(placesViewHolder.img);
        placesViewHolder.txtusername.setText(friends.get(position).getName());

        // Only a status other than "Active" changes the indicator's background; the status text is
        // shown either way.
        if (!friends.get(position).getOnlinestatus().equals("Active")) {
            placesViewHolder.onlinestatus.setBackgroundResource(R.drawable.offlinegray);
        }
        placesViewHolder.txtactive.setText(friends.get(position).getOnlinestatus());

        // The listener captures the bind-time position and reads friends at that index both when
        // tapped and when the database answers, so that entry must still be at that index.
        placesViewHolder.btnmsg.setOnClickListener(new Singleclick() {
            // Needs a signed-in user, since getCurrentUser() is dereferenced to build the friends
            // path.
            @Override
            public void onSingleClick(View v) {
                // reuse the existing chat room with this friend, or open a new one
                FirebaseDatabase.getInstance().getReference().child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.hasChild(friends.get(position).getUid())) {
                            // If the friend's entry exists but has no roomid, nothing opens; only
                            // a stored roomid is passed on.
                            if (snapshot.child(friends.get(position).getUid()).child("roomid").getValue() != null) {
                                context.startActivity(new Intent(context, ChatActivity.class)
                                        .putExtra("roomid", snapshot.child(friends.get(position).getUid()).child("roomid").getValue().toString())
                                        .putExtra("userimg", friends.get(position).getThumb())
                                        .putExtra("sendid", friends.get(position).getUid())
                                        .putExtra("username", friends.get(position).getName())
                                        .putExtra("fromfrnd", true));
                            }


                        } else {
                            // With no entry for this friend, the room id is built as "rmd" +
                            // friend uid + own uid, so friend "f1" and self "u9" give "rmdf1u9".
                            context.startActivity(new Intent(context, ChatActivity.class)
                                    .putExtra("roomid", "rmd" + friends.get(position).getUid() + FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .putExtra("userimg", friends.get(position).getThumb())
                                    .putExtra("sendid", friends.get(position).getUid())
                                    .putExtra("username", friends.get(position).getName())
                                    .putExtra("fromfrnd", true));

                        }
                    }

                    // A cancelled or denied read does nothing, so the tap opens no chat and shows
                    // no message.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        });

        placesViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id, names and thumb are filled in, and getUsername is stored in the
                // lastname field.
                User user = new User();
                user.setFirebaseid(friends.get(position).getUid());
                user.setFirstname(friends.get(position).getName());
                user.setLastname(friends.get(position).getUsername());
                user.setThumb(friends.get(position).getThumb());
                // The profile screen gets the user through this static field rather than Intent
                // extras, so the field is set before startActivity.
                Constants.singleruserview = user;
                context.startActivity(new Intent(context, SingleProfileActivity.class));


            }
        });

    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A per-position view type means each holder is reused only for its own position.
        return position;
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView img;
        TextView txtusername;
        LinearLayout btnmsg;
        LinearLayout onlinestatus;
        TextView txtactive;
        View view;
        ItemClickListener1 itemClickListener1;


        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            txtusername = view.findViewById(R.id.txtusername);
            txtactive = view.findViewById(R.id.txtactive);
            img = view.findViewById(R.id.img);
            btnmsg = view.findViewById(R.id.lrnmsg);
            onlinestatus = view.findViewById(R.id.onlineview);

        }

        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
    }

}
