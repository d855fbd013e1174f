/*
 * Turns incoming push data messages into local notifications or in-app broadcasts.
 * onMessageReceived hands the payload to getImage, which copies the keys into a fresh
 * Notificationdata and posts to the main thread. There it either calls sendNotification at once,
 * when there is no thumb URL, or loads the thumb through Picasso. The Picasso Target, kept alive
 * in the targets set, then calls sendNotification with the bitmap, or with null if the load fails.
 * sendNotification picks the activity to open, builds the notification, and then decides from msg
 * whether to ring and show it, skip it, or broadcast a boost status instead.
 */
package com.velvavan.live.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvavan.live.Modal.Notificationdata;
import com.velvavan.live.R;
import com.velvavan.live.activities.MessagesManActivity;
import com.velvavan.live.activities.NewMainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared across calls. Each sendNotification call overwrites it before use, and those calls
     * all run on the main thread, so they do not interleave.
     */
    Intent intent;

    /**
     * Each message's Target, kept here until Picasso has told it, since Picasso holds targets
     * only weakly. A failed load posts the notification without the picture.
     */
    final Set<Target> targets = new HashSet<>();

    /**
     * Each call returns a new Target bound to one message's data. Removing itself from targets in
     * either callback releases the only strong reference once it has been told the result.
     */
    Target target(final Notificationdata data) { return new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            targets.remove(this);
            sendNotification(bitmap, data);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            targets.remove(this);
            sendNotification(null, data);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }; }





    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        Log.e("my tagjj jjjkll", "*************-------------hkulldh");
        // getData returns the payload's key/value map. Absent keys show up later as null fields in
        // Notificationdata.
        if (remoteMessage.getData() != null) {

            // The payload goes into this message's own Notificationdata, which sendNotification
            // gets together with its bitmap.
            getImage(remoteMessage);



        }
    }


    /**
     * msg and userid must both be non-null, because equals is called on them. A payload without
     * "msg" or "userid" therefore fails here.
     */
    private void sendNotification(Bitmap bitmap, Notificationdata data) {

        Uri sound = Uri.parse("android.resource://"
                + this.getPackageName() + "/" + R.raw.notificationsound);

        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), sound);

        Log.e("msggg","sddddddddddddd"+ data.msg);


        // The first match wins. A friend request opens NewMainActivity even when it comes from the
        // support id, and a support chat message opens NewMainActivity rather than
        // MessagesManActivity. Only the three chat message texts lead to MessagesManActivity.
        if (data.msg.equals("Send Friends Request")) {
            intent = new Intent(MyFirebaseMessagingService.this, NewMainActivity.class);

       } else if (data.userid.equals("Supportuserid")) {
            intent = new Intent(MyFirebaseMessagingService.this, NewMainActivity.class);

        }
        else if (data.msg.equals("Send You A Message")) {
            intent = new Intent(MyFirebaseMessagingService.this, MessagesManActivity.class);


        } else if (data.msg.equals("\ud83d\udcf7 photo")) {
            intent = new Intent(MyFirebaseMessagingService.this, MessagesManActivity.class);

        }
        else if (data.msg.equals("\ud83c\udfa4 voice message")) {
            intent = new Intent(MyFirebaseMessagingService.this, MessagesManActivity.class);

        }
        else if (data.userid.equals("randomnotification"))
        {
            intent = new Intent(MyFirebaseMessagingService.this, NewMainActivity.class);
        }
        else {
            intent = new Intent(MyFirebaseMessagingService.this, NewMainActivity.class);

        }


        // If the target activity is already running, it is reused instead of stacked again.
        // CLEAR_TOP finishes any activities above it, and SINGLE_TOP delivers the intent to the
        // existing top instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = null;
        // From Android 12, a PendingIntent must declare its mutability, which is why FLAG_MUTABLE
        // is passed. Older versions get FLAG_ONE_SHOT, so the intent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Re-creating the same id on every message leaves an
        // already existing channel's settings as the user or first creation left them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel makes no sound itself, so the audible alert comes from the
            // explicit ringtone.play() calls below.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("8000090", "Notification", importance);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();


            notificationChannel.setDescription("Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setSound(sound, audioAttributes);
            // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);


            mNotificationManager.createNotificationChannel(notificationChannel);
        }


        // Both views are inflated from the same layout and get the same title and message, so
        // expanding the notification changes nothing visible.
        RemoteViews collapsedView = new RemoteViews(getPackageName(),
                R.layout.notificationlayout);

        RemoteViews expandedView = new RemoteViews(getPackageName(),
                R.layout.notificationlayout);


        collapsedView.setTextViewText(com.velvavan.live.R.id.txt, data.title);
        collapsedView.setTextViewText(com.velvavan.live.R.id.desp, data.msg);

        expandedView.setTextViewText(com.velvavan.live.R.id.txt, data.title);
        expandedView.setTextViewText(com.velvavan.live.R.id.desp, data.msg);


        // The builder uses the channel id created above. If bitmap is null (no thumb, or a failed
        // load), the notification has no large icon.
        Notification notification = new NotificationCompat.Builder(this, "8000090")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(data.title)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentText(data.msg)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(expandedView)
                .setCustomContentView(collapsedView)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(bitmap)

                .build();


        // The three chat message types share this logic. When the stored "ischatscreenactive" flag
        // is true, nothing happens at all: no sound, no notification and no delivery mark.
        if (data.msg.equals("Send You A Message")) {

            SharedPreferences sharedPreferences = this.getSharedPreferences("manolive", MODE_PRIVATE);
            boolean isActive = sharedPreferences.getBoolean("ischatscreenactive", false);

            if (!isActive) {
                ringtone.play();
                // The tag is the sender's id and the notification id is always 1, so each sender
                // owns one slot. A second message from the same sender replaces the first, while
                // messages from two senders appear side by side.
                mNotificationManager.notify(data.userid, 1, notification);


                if (!data.userid.equals("Supportuserid") && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    // Marks the message as delivered under friends/<own uid>/<sender>/delivery.
                    // Signed out, there is no own uid and nothing is marked.
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("friends/"+ FirebaseAuth.getInstance().getCurrentUser().getUid() +"/"+data.userid+"/delivery")
                            .setValue("-1");
                }
            }
        }
        else if (data.msg.equals("\ud83d\udcf7 photo")) {


            // Same handling as a text message: photo messages are silenced by the chat-screen flag
            // and also mark delivery.
            SharedPreferences sharedPreferences = this.getSharedPreferences("manolive", MODE_PRIVATE);
            boolean isActive = sharedPreferences.getBoolean("ischatscreenactive", false);

            if (!isActive) {
            ringtone.play();
            mNotificationManager.notify(data.userid, 1, notification);


                if (!data.userid.equals("Supportuserid") && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("friends/"+ FirebaseAuth.getInstance().getCurrentUser().getUid() +"/"+data.userid+"/delivery")
                            .setValue("-1");
                }
            }
        }

        else if (data.msg.equals("\ud83c\udfa4 voice message")) {


            // Same handling again, for voice messages.
            SharedPreferences sharedPreferences = this.getSharedPreferences("manolive", MODE_PRIVATE);
            boolean isActive = sharedPreferences.getBoolean("ischatscreenactive", false);
            if (!isActive) {
                ringtone.play();

                mNotificationManager.notify(data.userid, 1, notification);


                if (!data.userid.equals("Supportuserid") && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("friends/"+ FirebaseAuth.getInstance().getCurrentUser().getUid() +"/"+ data.userid+"/delivery")
                            .setValue("-1");
                }


            }
        }

        else if(data.msg.equals("boost"))
        {
            // For "boost" the userid field carries an integer. A non-numeric value throws
            // NumberFormatException. No notification is shown, and this branch runs only after the
            // image has loaded or failed.
            sendMessageToActivity(Integer.parseInt(data.userid));
        }

        else {
            // Friend requests, support messages and any other text land here. They always ring and
            // notify, with no chat-screen check and no delivery mark.
            ringtone.play();

            mNotificationManager.notify(data.userid, 1, notification);

        }


    }

    /**
     * Broadcasts locally under action "datasendtocall", so only receivers registered inside this
     * app process for that action get the Status extra.
     */
    private void sendMessageToActivity(int status) {
        // Send the message data to the receiver
        Intent intent = new Intent("datasendtocall");
        intent.putExtra("Status", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



    /**
     * Copies the title, userid, thumb (stored as imageUrl), msg and broadid keys, and a new object
     * is made per message. Because each Target keeps its own data, messages arriving close
     * together never overwrite each other's fields.
     */
    private void getImage(RemoteMessage remoteMessage){
        Map<String, String> map = remoteMessage.getData();
        final Notificationdata data = new Notificationdata();
        data.title = map.get("title");
        data.userid = map.get("userid");
        data.imageUrl = map.get("thumb");
        data.msg = map.get("msg");
        data.broadid = map.get("broadid");

        // onMessageReceived runs off the main thread, while Picasso's into() must be called on the
        // main thread. Posting there also serialises every sendNotification call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data.imageUrl)) { // no thumb: Picasso would report nothing
                    sendNotification(null, data);
                    return;
                }
                Target target = target(data);
                // Added before into() because a memory-cache hit can call onBitmapLoaded
                // synchronously inside into(). The add must already have happened for that
                // callback's remove to take effect.
                targets.add(target);
                // With a Target, the error drawable only reaches onBitmapFailed as an argument,
                // which that callback ignores, so a failed load still posts with a null bitmap.
                Picasso.get().load(data.imageUrl).error(com.velvavan.live.R.drawable.logo).into(target);
            }

        });
    }
}
