/*
 * Binds a list of chat messages to RecyclerView rows, choosing one of two layouts by comparing
 * each sender id with the signed-in Firebase user's id. For each row it shows the text, marks
 * link-like text and sends taps on it to a mail or browser app, and loads the sender's avatar with
 * Picasso. An attachment is shown either as an audio player or as an image that opens full screen.
 * The list is held by reference, so its owner changes it and then notifies the adapter.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Messagenew;
import com.velvavan.live.R;
import com.velvavan.live.activities.ImageViewActivity;
import com.rygelouv.audiosensei.player.AudioSenseiPlayerView;
import com.rygelouv.audiosensei.player.OnPlayerViewClickListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Messagenew> messages;
    /**
     * Holds whichever holder was bound last; onBindViewHolder overwrites it on every call, so it
     * never refers to one fixed row.
     */
    PlacesViewHolder placesViewHolder = null;
    boolean isglobal=false;

    /**
     * Keeps the caller's list itself, not a copy, so getItemCount and every bind see later changes
     * made to it.
     */
    public MessageAdapter(Context context, ArrayList<Messagenew> messages,boolean isglobal) {
        this.context = context;
        this.messages = messages;
        this.isglobal=isglobal;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view ;
        // viewType 1 is a message from someone else, 0 is the current user's own message
        if (viewType==1)
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_message_friend, parent, false);
        else
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_item_message_user, parent, false);
        return new PlacesViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the current user's own messages and 1 for all others; getCurrentUser() is
        // used directly, so a user must be signed in while the list is shown, and idSender must be
        // non-null.
        return messages.get(position).idSender.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())?0:1;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;

        if (messages.get(position).getText()!=null)
        {
            // The test ignores case. Text starting with "http" or ending in ".com" is drawn blue
            // and underlined over its full length, e.g. "Example.COM".
            if (messages.get(position).getText().toLowerCase().startsWith("http")){
                SpannableString spannableString=new SpannableString(messages.get(position).getText());
                spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
                placesViewHolder.txtlastmsg.setTextColor(Color.BLUE);
                placesViewHolder.txtlastmsg.setText(spannableString);
            }else if (messages.get(position).getText().toLowerCase().endsWith(".com"))
            {
                SpannableString spannableString=new SpannableString(messages.get(position).getText());
                spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
                placesViewHolder.txtlastmsg.setTextColor(Color.BLUE);
                placesViewHolder.txtlastmsg.setText(spannableString);
            }
            else{
                placesViewHolder.txtlastmsg.setTextColor(Color.parseColor("#212121")); // the layout's colour
                placesViewHolder.txtlastmsg.setText(messages.get(position).getText());
            }
        }
        else {
            // Clearing the text keeps a recycled holder from still showing the previous row's
            // message.
            placesViewHolder.txtlastmsg.setText(null);
        }
        // The listener reads the message at this bind's position again on each tap; the "@" test
        // runs first, so text that contains "@" and also starts with "http" opens the mail app,
        // not the browser.
        placesViewHolder.txtlastmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without text ignore taps, which also keeps the lowercase calls below from
                // running on null.
                if (messages.get(position).getText() == null) return;
                if(messages.get(position).getText().toLowerCase().contains("@")){
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; the
                    // whole message text becomes the single recipient in EXTRA_EMAIL.
                    Intent intent=new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{messages.get(position).getText()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    // Starting only when some activity resolves the intent avoids
                    // ActivityNotFoundException on devices with no matching app.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }else if(messages.get(position).getText().toLowerCase().startsWith("http")||
                        messages.get(position).getText().toLowerCase().endsWith(".com")
                ){
                    openWebPage(messages.get(position).getText());
                }
            }
        });

        Picasso.get()
                .load(messages.get(position).getImage()).error(R.drawable.talkweereplaceloading)
                .into(placesViewHolder.imageView);


        {
            // Both branches set the visibility of both msgimg and playerView, because a recycled
            // holder may still show the other kind of attachment; when isimg is true,
            // getMsgphoto() must be non-null.
            if (messages.get(position).isimg){
                // attachments ending in .mp3 are voice messages, everything else is shown as an image
                if (messages.get(position).getMsgphoto().endsWith(".mp3")){
                    placesViewHolder.playerView.setAudioTarget(messages.get(position).getMsgphoto());
                    placesViewHolder.playerView.setVisibility(View.VISIBLE);
                    placesViewHolder.msgimg.setVisibility(View.GONE);

                    // A stop listener is registered on every bind, and it stops the player of the
                    // holder being bound.
                    placesViewHolder.playerView.registerViewClickListener(R.id.stop, new OnPlayerViewClickListener() {
                        @Override
                        public void onPlayerViewClick(View view) {
                            ((PlacesViewHolder) holder).playerView.stop();
                        }
                    });
                }else {
                    Picasso.get()
                            .load(messages.get(position).getMsgphoto()).error(R.drawable.talkweereplaceloading)
                            .into(placesViewHolder.msgimg);
                    placesViewHolder.msgimg.setVisibility(View.VISIBLE);
                    placesViewHolder.playerView.setVisibility(View.GONE);
                }
            }else {
                placesViewHolder.msgimg.setVisibility(View.GONE);
                placesViewHolder.playerView.setVisibility(View.GONE);
            }

        }

        // Passes the attachment under the key "image" and the sender name under "titlte", spelled
        // as written, which ImageViewActivity must read with the same key; any exception while
        // starting it is discarded.
        placesViewHolder.msgimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i =new Intent(context, ImageViewActivity.class)
                            .putExtra("image",messages.get(position).getMsgphoto())
                            .putExtra("titlte",messages.get(position).getUsername());
                    context.startActivity(i);
                }catch (Exception e){

                }

            }
        });


    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            webpage = Uri.parse("http://" + url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Caches the four views of one row, found once by id so that binds don't search the layout
     * again; both message layouts must contain all four ids.
     */
    public static class PlacesViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtlastmsg;
        ImageView msgimg;
        CircleImageView imageView;
        View view;
        AudioSenseiPlayerView playerView;

        public PlacesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view=itemView;

            playerView= view.findViewById(R.id.audio_player);
            txtlastmsg=  this.view.findViewById(R.id.textContentUser);
            imageView=  this.view.findViewById(R.id.imageView2);
            msgimg=  this.view.findViewById(R.id.imgmsg);

        }
    }
}
