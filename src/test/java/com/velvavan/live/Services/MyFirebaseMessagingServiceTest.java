/*
 * Exercises MyFirebaseMessagingService against a local BackendServer. Each test builds data
 * messages and hands them to the service on a separate thread. It then checks the notifications
 * posted: their channel, layout, large icon and tap target. It also checks the database delivery
 * mark and a local broadcast. deliver waits until the sender's avatar has loaded, so that the
 * notification using that image can be read right after it returns.
 */
package com.velvavan.live.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velvavan.live.R;
import com.velvavan.live.Screens;
import com.velvavan.live.activities.MessagesManActivity;
import com.velvavan.live.activities.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;

/** Job 18: FCM data messages delivered to the service, on a background thread as FCM does. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    static final String ME = "u923001234567", BILAL = "u923211234567", PRIYA = "u919876543210";
    BackendServer server;
    MyFirebaseMessagingService service;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records each notification by tag and id for the tests to read
     * back.
     */
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Kept in a field so that the Target stays strongly reachable: Picasso holds targets weakly,
     * and a collected one would never be called.
     */
    Target probe;
    Bitmap thumb;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the ringtone plays
        FirebaseAuth.getInstance().signInWithCustomToken(ME);
        // Cleared so that a delivery mark left by an earlier test cannot satisfy the first test's
        // read.
        FirebaseDatabase.getInstance().getReference("friends/" + ME).removeValue();
        // create() runs onCreate, as the system does before delivering messages.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the data message to the service on a background thread, as FCM does. */
    void receive(String sender, String msg) throws Exception {
        Bundle data = new Bundle();
        // For boost, userid carries 3, the status the broadcast test expects back; broadid just
        // repeats msg.
        data.putString("title", sender.equals(BILAL) ? "Bilal" : "Priya");
        data.putString("userid", msg.equals("boost") ? "3" : sender);
        data.putString("thumb", server.baseUrl() + "uploads/avatar-" + sender + ".png");
        data.putString("msg", msg);
        data.putString("broadid", msg);
        // join makes receive return only after onMessageReceived has returned; whatever it posted
        // to the main looper has still to run.
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        fcm.join();
    }

    /** Delivers the data message and waits until the sender's thumb has reached the service. */
    void deliver(String sender, String msg) throws Exception {
        String url = server.baseUrl() + "uploads/avatar-" + sender + ".png";
        receive(sender, msg);
        // Runs what the service posted to the main thread before the probe makes its own load.
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so that the wait below sees only this delivery's bitmap.
        thumb = null;
        probe = new Target() { // joins the service's load of the same URL, so it is told after it
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) { thumb = bitmap; }
            public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        };
        Picasso.get().load(url).into(probe);
        // Once the probe has its bitmap, the service's notification is already posted, which every
        // caller relies on when it reads it next.
        Screens.waitFor(() -> thumb != null);
    }

    /**
     * Fires the notification's PendingIntent; the looper turn delivers the start, which the
     * application's shadow records.
     */
    String tapTarget(Notification n) throws Exception {
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chatMessageWithNoChatOpenNotifiesWithSenderAndMarksDelivered() throws Exception {
        deliver(BILAL, "Send You A Message");
        // Notifications are tagged with the sender's id and all use id 1, so each sender has its
        // own slot.
        Notification n = shadowOf(notifications).getNotification(BILAL, 1);
        // Channel 8000090 must carry the raw notificationsound resource as its sound URI.
        assertEquals("android.resource://com.velvavan.live/" + R.raw.notificationsound,
                String.valueOf(notifications.getNotificationChannel("8000090").getSound()));
        FrameLayout parent = new FrameLayout(app);
        // The custom contentView is inflated into a parent so that its text views can be read.
        parent.addView(n.contentView.apply(app, parent));
        assertEquals("Bilal", ((TextView) parent.findViewById(R.id.txt)).getText().toString());
        assertEquals("Send You A Message", ((TextView) parent.findViewById(R.id.desp)).getText().toString());
        // Matching one pixel of the loaded avatar against the large icon shows that the icon is
        // the sender's thumb.
        assertEquals(thumb.getPixel(9, 9), n.getLargeIcon().getBitmap().getPixel(9, 9));
        assertEquals(MessagesManActivity.class.getName(), tapTarget(n));

        String[] delivery = {null};
        FirebaseDatabase.getInstance().getReference("friends/" + ME + "/" + BILAL + "/delivery")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) { delivery[0] = String.valueOf(snapshot.getValue()); }
                    public void onCancelled(DatabaseError error) { }
                });
        Screens.waitFor(() -> delivery[0] != null);
        // -1 is the delivery mark expected under ME's friends entry for the sender.
        assertEquals("-1", delivery[0]);
    }

    @Test
    public void chatMessagesWhileAChatIsOpenPostNothing() throws Exception {
        // With this flag set in the manolive preferences, no chat message, whether plain, photo or
        // voice, may post a notification.
        app.getSharedPreferences("manolive", Context.MODE_PRIVATE).edit().putBoolean("ischatscreenactive", true).commit();
        for (String msg : new String[] {"Send You A Message", "\ud83d\udcf7 photo", "\ud83c\udfa4 voice message"}) {
            deliver(BILAL, msg);
        }
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void friendRequestAndLiveNotificationsOpenTheMainScreen() throws Exception {
        deliver(BILAL, "Send You Friend Request");
        deliver(PRIYA, "I am Live join me now");
        assertEquals(NewMainActivity.class.getName(), tapTarget(shadowOf(notifications).getNotification(BILAL, 1)));
        assertEquals(NewMainActivity.class.getName(), tapTarget(shadowOf(notifications).getNotification(PRIYA, 1)));
    }

    @Test
    public void twoMessagesInQuickSuccessionEachNotifyWithTheirOwnSender() throws Exception {
        receive(BILAL, "Send You A Message"); // its thumb is still loading when Priya's message comes
        deliver(PRIYA, "I am Live join me now");
        // The BILAL message came first but its thumb may finish loading later, so it is waited
        // for; each notification must keep its own sender's title.
        Screens.waitFor(() -> shadowOf(notifications).getNotification(BILAL, 1) != null);
        assertEquals("Bilal", String.valueOf(shadowOf(notifications).getNotification(BILAL, 1).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Priya", String.valueOf(shadowOf(notifications).getNotification(PRIYA, 1).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aMessageAfterSignOutWithAnUnreachableThumbStillNotifies() throws Exception {
        // Signed out and with an avatar URL that has no file, the message must still notify even
        // though the image load fails.
        FirebaseAuth.getInstance().signOut();
        receive("u000", "Send You A Message"); // no such avatar
        Screens.waitFor(() -> shadowOf(notifications).getNotification("u000", 1) != null);
        Bundle nothumb = new Bundle();
        nothumb.putString("userid", PRIYA);
        nothumb.putString("msg", "Send Friends Request");
        // Called directly on the test thread, with no title or thumb keys.
        service.onMessageReceived(new RemoteMessage(nothumb)); // a sender with no photo sends no thumb
        Screens.waitFor(() -> shadowOf(notifications).getNotification(PRIYA, 1) != null);
    }

    @Test
    public void boostSendsTheLocalBroadcastWithItsStatus() throws Exception {
        int[] status = {-1};
        // LocalBroadcastManager delivers through the main looper, which deliver's waits keep
        // running.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { status[0] = intent.getIntExtra("Status", -1); }
        }, new IntentFilter("datasendtocall"));
        deliver(BILAL, "boost");
        // For boost, Status carries the userid value 3, and no notification is posted.
        assertEquals(3, status[0]);
        assertEquals(0, shadowOf(notifications).size());
    }
}
