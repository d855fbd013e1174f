/*
 * Binds a list of ChatFriend entries into rc_item_friend rows, showing the name, the last message,
 * a label for when it was sent, an avatar loaded by Picasso, a selection look and an unread badge.
 * Each row's PlacesViewHolder sends taps and long presses, with the holder's current adapter
 * position, to the ItemClickListener1 passed to the constructor. The adapter holds the caller's
 * list by reference and copies nothing. The caller changes rows by editing that list and notifying
 * the adapter, and each entry's deleteable flag decides whether its row is drawn as selected.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.ChatFriend;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Finds the row's child views once, when the holder is created, and registers the holder as
     * both the click and the long-click listener of the whole row.
     */
    public static  class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ItemClickListener1 itemClickListener1;
        View view;
        ImageView imgselect;
        LinearLayout lrncontainer;
        TextView txtlastmsg, txtunread,txtdate;
        TextView txtuser;
        CircleImageView imageView;
public PlacesViewHolder(View view, ItemClickListener1 itemClickListener) {
            super(view);
            this.itemClickListener1 = itemClickListener;
            this.view = view;
            imgselect = view.findViewById(R.id.imgselect);
            lrncontainer = view.findViewById(R.id.lrncontainer);
            txtlastmsg = view.findViewById(R.id.txtMessage);
            txtdate = view.findViewById(R.id.txtdate);
            txtunread = view.findViewById(R.id.txtnotification);
            txtuser = view.findViewById(R.id.txtName);
            imageView = view.findViewById(R.id.icon_avata);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
@Override
public void onClick(View view) {

            // The position is read when the tap happens, not at bind time, so it follows moves
            // made since binding. It is RecyclerView.NO_POSITION (-1) while the row is removed or
            // waiting for a layout pass.
            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
@Override
    public boolean onLongClick(View view) {

        // Returning true consumes the long press, so no click follows when the finger lifts.
        itemClickListener1.onLongClicked(getAdapterPosition());
            return true;
        }
}
    ;
    /**
     * Holds whichever holder was bound most recently, because onBindViewHolder overwrites it on
     * every call.
     */
    PlacesViewHolder placesViewHolder = null;
    ArrayList<ChatFriend> friends;
    ItemClickListener1 itemClickListener1;

    public FriendsListAdapter(Context context, ArrayList<ChatFriend> friends, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.friends = friends;
        this.itemClickListener1 = itemClickListener1;
    }
    /**
     * Builds a label from a millisecond timestamp by comparing its dd-MM-yyyy string with the
     * strings for today and yesterday. A match gives "Today " or "Yesterday " followed by the
     * time; any other day gives the full date followed by the time. The hh pattern is a 12-hour
     * clock without an AM/PM marker, so 21:05 and 09:05 both show as "09:05".
     */
    private String getDate(long time) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(time);

        Calendar currentcalendar = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on the first of a month "yesterday"
        // becomes the last day of the previous month.
        yesterday.add(Calendar.DATE, -1);

        String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
        String timeofday = DateFormat.format("hh:mm", calendar).toString();
        String currentdate = DateFormat.format("dd-MM-yyyy", currentcalendar).toString();
        String yesterdaydate = DateFormat.format("dd-MM-yyyy", yesterday).toString();

        if (date.equals(currentdate)) {
            date = "Today " + timeofday;
        } else if (date.equals(yesterdaydate)) {
            date = "Yesterday " + timeofday;
        } else {
            date = date + " " + timeofday;
        }

        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params from the row XML apply.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_friend, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        placesViewHolder.txtuser.setText(friends.get(position).name);
        placesViewHolder.txtlastmsg.setText(friends.get(position).lastmsg);
        // lastmsgdate holds epoch milliseconds as a string. A non-numeric value makes
        // Long.parseLong throw NumberFormatException out of the bind, and when the value is null
        // the date text is not touched.
        if (friends.get(position).lastmsgdate != null) {

            placesViewHolder.txtdate.setText(getDate(Long.parseLong(friends.get(position).lastmsgdate)));
        }
        // The same drawable is used while the image loads and when the load fails.
        Picasso.get().load(friends.get(position).photo).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(placesViewHolder.imageView);
        // Both branches set the background colour and the tick's visibility, so a selected row and
        // an unselected row each get a complete look.
        if (friends.get(position).deleteable) {
            placesViewHolder.lrncontainer.setBackgroundColor(Color.parseColor("#EFEFEF"));
            placesViewHolder.imgselect.setVisibility(View.VISIBLE);
        } else {
            placesViewHolder.lrncontainer.setBackgroundColor(Color.WHITE);
            placesViewHolder.imgselect.setVisibility(View.GONE);
        }
        // unreadcount holds a number as a string. A value above zero shows the badge with that
        // text, zero or below hides it, and null leaves the badge's visibility as the layout or an
        // earlier bind left it.
        if (friends.get(position).unreadcount != null) {

            if (Integer.parseInt(friends.get(position).unreadcount) > 0) {
                placesViewHolder.txtunread.setVisibility(View.VISIBLE);
                placesViewHolder.txtunread.setText(friends.get(position).unreadcount);
            } else {
                placesViewHolder.txtunread.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
