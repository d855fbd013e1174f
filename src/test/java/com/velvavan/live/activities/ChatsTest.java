/*
 * Robolectric tests drive the chat, support, top-up, inbox and image-viewer screens against a
 * local backend server and the database tree, then read the tree back to check what each action
 * wrote. Every test starts its own server, points the app at it through a system property, signs
 * in as A and wipes the chat roots, so no test sees another's data. Screens are built with
 * Robolectric controllers, driven by clicks and synthetic touch events, and polled with
 * Screens.waitFor until their listeners catch up. Reads go through snapshot(), which attaches a
 * single-value listener and idles the main looper before returning what the callback stored.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Message;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Jobs 8, 9, 10, 16: the chats, the inbox and the image viewer, with Ayesha (A) and Bilal (B). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatsTest {
    /**
     * ROOM is the room id every chat intent carries; each user's copy of the room sits under
     * messages/ROOM/<uid>, so the peer's copy is messages/ROOM/B and messages written to
     * messages/ROOM/A reach A.
     */
    static final String A = "u923001234567", B = "u923211234567", ROOM = "rmd" + B + A;
    /**
     * Root reference shared by the seeding writes and the read helpers.
     */
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    BackendServer server;

    @Before
    public void setUp() {
        // A fresh server per test keeps stored friends, requests and recorded pushes from leaking
        // between tests; tearDown stops it.
        server = BackendServer.start(0);
        // Set before any screen is built, so every request from the app goes to this test's
        // server.
        System.setProperty("live.baseurl", server.baseUrl());
        FirebaseAuth.getInstance().signInWithCustomToken(A);
        // Cleared so that a later waitFor on Constants.user != null waits for the screen's own
        // profile load and not for a value left by an earlier test.
        Constants.user = null;
        for (String root : new String[]{"messages", "friends", "support", "topups", "topupsmsg"}) {
            db.child(root).removeValue();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chatSendsTextPhotoAndVoiceThatGetDeliveredSeenAndCounted() throws Exception {
        ChatActivity chat = open(ChatActivity.class, B, "Bilal");
        Screens.waitFor(() -> Constants.user != null);
        assertEquals(View.GONE, chat.findViewById(R.id.lrntop).getVisibility()); // already friends

        send(chat, "Hello Bilal");
        waitRows(chat, 1);
        assertEquals("Hello Bilal", text(row(chat, 0), R.id.textContentUser));
        // For a text message no delivery value is forced first: the status must reach "Delivered"
        // and then "Seen" from the peer's delivery field alone.
        peerGetsAndReads(chat, false);
        assertEquals(A, value("friends/" + B + "/" + A + "/userid")); // Bilal's entry names Ayesha
        db.child("friends/" + B + "/" + A).removeValue(); // Bilal deletes the chat from his inbox

        Screens.pickAndCrop(chat, R.id.imgupload);
        assertTrue(chat.findViewById(R.id.layout1).isShown());
        // The send icon being enabled is the sign that the upload finished; sending earlier would
        // send no image URL.
        Screens.waitFor(() -> chat.findViewById(R.id.imgsend).isEnabled()); // uploaded
        chat.findViewById(R.id.btnSend).performClick();
        waitRows(chat, 2);
        assertTrue(row(chat, 1).findViewById(R.id.imgmsg).isShown());
        peerGetsAndReads(chat, true);
        assertEquals("1", value("friends/" + B + "/" + A + "/unreadcount")); // the photo starts his count again

        // A sub-second press is checked first, so the real recording below also proves that a
        // discarded press leaves the mic usable.
        shortPress(chat, () -> chat.myRecorder, () -> chat.outputFile);
        View mic = chat.findViewById(R.id.record_button);
        touch(mic, MotionEvent.ACTION_DOWN);
        File voice = new File(chat.outputFile);
        voice.getParentFile().mkdirs();
        // A small non-empty file stands where the recorder would write, so the upload on release
        // has bytes to send.
        Files.write(voice.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // Holding the press for two seconds keeps it past the one-second minimum that shortPress
        // checks from the other side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(mic, MotionEvent.ACTION_UP);
        waitRows(chat, 3);
        assertTrue(row(chat, 2).findViewById(R.id.audio_player).isShown());
        peerGetsAndReads(chat, true);

        // Push keys sort in send order, so index 0 is the text, 1 the photo and 2 the voice note.
        List<Map<String, Object>> sent = children("messages/" + ROOM + "/" + B); // the peer's copy
        assertEquals("Hello Bilal", sent.get(0).get("text"));
        // Downloading both URLs proves the server stores and serves what the chat uploaded, not
        // just that a link was written.
        assertTrue(fetch((String) sent.get(1).get("url")) > 0 && fetch((String) sent.get(2).get("url")) > 0);
        assertTrue(sent.get(2).get("url").toString().endsWith(".mp3"));
        assertEquals("2", value("friends/" + B + "/" + A + "/unreadcount")); // photo and voice since he deleted it
        // One push per message: text, photo and voice make three.
        Screens.waitFor(() -> server.pushes("chatmsg" + B).size() == 3);
        assertNull(server.pushes("chatmsg" + B).get(0).authorization); // the push key stays on the server

        // Bilal answers: Ayesha's open chat shows it and resets her unread count.
        db.child("messages/" + ROOM + "/" + A).push().setValue(message("Hi Ayesha", "sd", false));
        // Simulates the peer's side raising A's count; the open chat must set it back to "0".
        db.child("friends/" + A + "/" + B + "/unreadcount").setValue("1");
        waitRows(chat, 4);
        Screens.waitFor(() -> "0".equals(value("friends/" + A + "/" + B + "/unreadcount")));

        // Bilal opens the chat on his side: his list loads the photo and the voice note, his count resets.
        FirebaseAuth.getInstance().signInWithCustomToken(B);
        ActivityController<ChatActivity> peer = Robolectric.buildActivity(ChatActivity.class,
                chatIntent(ChatActivity.class, A, "Ayesha")).setup();
        waitRows(peer.get(), 3);
        assertTrue(row(peer.get(), 1).findViewById(R.id.imgmsg).isShown());
        assertTrue(row(peer.get(), 2).findViewById(R.id.audio_player).isShown());
        Screens.waitFor(() -> "0".equals(value("friends/" + B + "/" + A + "/unreadcount")));
        peer.pause().stop().destroy();
        FirebaseAuth.getInstance().signInWithCustomToken(A);

        chat.findViewById(R.id.imgoption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lrnblock).performClick();
        // The block option ends the friendship on the server; the toast is the screen's only
        // visible sign that the call returned.
        Screens.waitFor(() -> "Now both of You No Longer Friends".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().areFriends(A, B));
        chat.findViewById(R.id.imgoption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lrndel).performClick();
        // Deleting closes the chat at once; idling the looper lets the queued removals land before
        // the tree is read.
        assertTrue(chat.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, value("messages/" + ROOM + "/" + A));
        assertEquals(null, value("friends/" + A + "/" + B));

        // No longer friends: the chat offers the friend request again.
        ChatActivity again = open(ChatActivity.class, B, "Bilal");
        // With the friendship gone the add-friend bar shows again, and its button sends a request
        // that the server records with A as sender.
        Screens.waitFor(() -> again.findViewById(R.id.lrntop).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.txtaddfriend).performClick();
        Screens.waitFor(() -> server.pushes("request" + B).size() == 1);
        assertEquals(A, server.store().friendRequests.get(server.store().friendRequests.size() - 1).senderuid);
    }

    @Test
    public void supportChatFromInboxKeepsItsOwnTree() throws Exception {
        MessagesManActivity inbox = Robolectric.buildActivity(MessagesManActivity.class).setup().get();
        inbox.findViewById(R.id.chat_support).performClick();
        // The support tile on the inbox starts CustomerCareActivity; that same intent is used to
        // build it.
        Intent started = shadowOf(inbox).getNextStartedActivity();
        CustomerCareActivity care = Robolectric.buildActivity(CustomerCareActivity.class, started).setup().get();
        Screens.waitFor(() -> Constants.user != null);
        assertTrue(Screens.visibleTexts(care).contains("Support"));
        send(care, "My coins are missing");
        waitRows(care, 1);
        // Support messages live under messages/"support"+A, with the support side's copy under
        // "support".
        assertEquals("My coins are missing", children("messages/support" + A + "/support").get(0).get("text"));
        // support/support/A is the support side's entry for A and counts A's messages;
        // support/A/support is A's own entry, reset to "0" while the screen is open.
        assertEquals("1", value("support/support/" + A + "/unreadcount"));
        assertEquals(A, value("support/support/" + A + "/userid"));
        Screens.waitFor(() -> server.pushes("chatmsgsupport").size() == 1);
        assertNull(server.pushes("chatmsgsupport").get(0).authorization);
        waitSeen(care, "Delivered");
        // The delivery field drives the status label: "-1" shows "Delivered" and "0" shows "Seen".
        db.child("support/support/" + A + "/delivery").setValue("0"); // support read it
        waitSeen(care, "Seen");
        db.child("support/" + A + "/support/unreadcount").setValue("2"); // support answered
        Screens.waitFor(() -> "0".equals(value("support/" + A + "/support/unreadcount")));
        assertEquals("0", value("support/" + A + "/support/delivery"));
        shortPress(care, () -> care.myRecorder, () -> care.outputFile);
    }

    @Test
    public void offlineRechargeListsTheAgentsAndOpensTheTopupChatOnItsOwnTree() throws Exception {
        String agent = "agent923331112233";
        OfflineRechargeActivity agents = Robolectric.buildActivity(OfflineRechargeActivity.class).setup().get();
        RecyclerView list = agents.findViewById(R.id.recyler);
        // Three agents are served by the backend; the first row's name and payment method come
        // from it.
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Zain Coins", text(rowAt(list, 0), R.id.txtName));
        assertEquals("Payment Method JazzCash", text(rowAt(list, 0), R.id.txtaddress));
        rowAt(list, 0).findViewById(R.id.imgmsg).performClick();
        TopupChatActivity topup = Robolectric.buildActivity(TopupChatActivity.class, shadowOf(agents).getNextStartedActivity()).setup().get();
        assertTrue(Screens.visibleTexts(topup).contains("Zain Coins"));

        send(topup, "100 coins please");
        waitRows(topup, 1);
        // Top-up chats use their own roots, topupsmsg for messages and topups for the agent's
        // entry, and create no friends entry.
        assertEquals("100 coins please", children("topupsmsg/rmd" + agent + A + "/" + agent).get(0).get("text"));
        assertEquals("100 coins please", value("topups/" + agent + "/" + A + "/lastmsg"));
        assertEquals("1", value("topups/" + agent + "/" + A + "/unreadcount"));
        assertEquals(A, value("topups/" + agent + "/" + A + "/userid"));
        assertEquals(null, value("friends/" + agent + "/" + A));
        Screens.waitFor(() -> server.pushes("chatmsg" + agent).size() == 1);
        assertNull(server.pushes("chatmsg" + agent).get(0).authorization);
        waitSeen(topup, "Delivered");
        shortPress(topup, () -> topup.myRecorder, () -> topup.outputFile);
    }

    @Test
    public void inboxListsByUnreadOpensOneAndDeletesASelection() {
        // Seeded unread counts 1, 5 and 0 must come back sorted by unread count, highest first: 5,
        // then 1, then 0.
        friend("u1", "Priya", "1", "r1");
        friend("u2", "Emily", "5", "r2");
        friend("u3", "Jake", "0", "r3");
        ActivityController<MessagesManActivity> screen = Robolectric.buildActivity(MessagesManActivity.class).setup();
        MessagesManActivity inbox = screen.get();
        RecyclerView list = inbox.findViewById(R.id.recycleListFriend);
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Emily", text(rowAt(list, 0), R.id.txtName));
        assertEquals("5", text(rowAt(list, 0), R.id.txtnotification));
        assertEquals("Priya", text(rowAt(list, 1), R.id.txtName));
        assertEquals("Jake", text(rowAt(list, 2), R.id.txtName));

        // Holding the first row enters selection mode and selects it; the tap on the third row
        // then adds it, so u2 and u3 are deleted and u1 stays.
        longPress(rowAt(list, 0)); // a real long press: it must not be undone by the click on release
        assertTrue(inbox.findViewById(R.id.del).isShown());
        rowAt(list, 2).performClick();
        inbox.findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals(null, value("friends/" + A + "/u2"));
        assertEquals(null, value("friends/" + A + "/u3"));
        assertEquals(View.GONE, inbox.findViewById(R.id.del).getVisibility());

        // After the delete, selection mode is over, so a tap opens the chat with that row's room,
        // peer id and name as extras.
        rowAt(list, 0).performClick(); // out of selection mode: opens the chat
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("r1", chat.getStringExtra("roomid"));
        assertEquals("u1", chat.getStringExtra("sendid"));
        assertEquals("Priya", chat.getStringExtra("username"));

        // Pause and resume start a fresh read; the zero scroll forces a layout while that read is
        // pending, and the row must still open the right chat.
        screen.pause().resume(); // back from the chat, a scroll re-lays out the list before its read is back
        list.scrollBy(0, 0);
        rowAt(list, 0).performClick();
        assertEquals("u1", shadowOf(inbox).getNextStartedActivity().getStringExtra("sendid"));
        // A pull that starts before the resume's read returns must not add a second copy of the
        // one friend.
        inbox.getlistoffrnds(); // a pull before the resume's read is back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        db.child("friends/" + A + "/u1").removeValue();
        SwipeRefreshLayout pull = inbox.findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true);
        inbox.getlistoffrnds(); // a pull with no friends left
        // With no friends left, the refresh must still stop its spinner and the list must empty.
        Screens.waitFor(() -> !pull.isRefreshing() && list.getChildCount() == 0);
    }

    @Test
    public void chatPhotoOpensInTheImageViewer() {
        String url = server.baseUrl() + "uploads/avatar-" + B + ".png";
        db.child("messages/" + ROOM + "/" + A).push().setValue(message("Hi", "sd", false));
        // The image message has no text, which the rebinding check below needs.
        db.child("messages/" + ROOM + "/" + A).push().setValue(message(null, url, true)); // no caption
        ChatActivity chat = open(ChatActivity.class, B, "Bilal");
        waitRows(chat, 2);
        row(chat, 1).findViewById(R.id.textContentUser).performClick(); // nothing to open
        RecyclerView list = chat.findViewById(R.id.recyclerChat);
        // One holder bound to the "Hi" row and then to the image row must show an empty caption,
        // proving a bind clears text left by the previous one.
        RecyclerView.ViewHolder recycled = chat.messageAdapter.createViewHolder(list, 1);
        chat.messageAdapter.bindViewHolder(recycled, 0);
        chat.messageAdapter.bindViewHolder(recycled, 1);
        assertEquals("", text(recycled.itemView, R.id.textContentUser)); // not the previous "Hi"
        row(chat, 1).findViewById(R.id.imgmsg).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
        assertTrue(Screens.visibleTexts(viewer).contains("Bilal"));
        ImageView img = viewer.findViewById(R.id.img);
        // The viewer loads the URL from the message, so the decoded bitmap's width tells it apart
        // from the screen's default image.
        Screens.waitFor(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96); // the avatar, not the logo
    }

    // ---- helpers

    <T extends Activity> T open(Class<T> screen, String peer, String name) {
        // Builds the screen fully set up with the same extras the inbox would pass.
        return Robolectric.buildActivity(screen, chatIntent(screen, peer, name)).setup().get();
    }

    /** The extras MessagesManActivity.openchat() passes. */
    Intent chatIntent(Class<?> screen, String peer, String name) {
        // userimg points at the peer's avatar on this test's server, so image loads never leave
        // the machine.
        return new Intent().setClassName("com.velvavan.live", screen.getName()).putExtra("roomid", ROOM)
                .putExtra("username", name).putExtra("userimg", server.baseUrl() + "uploads/avatar-" + peer + ".png")
                .putExtra("sendid", peer).putExtra("fromfrnd", true);
    }

    /** As Bilal's phone would: the push marks a media message delivered, opening the chat marks it seen. */
    void peerGetsAndReads(Activity chat, boolean media) {
        // A media message shows "sent" until the peer's delivery field is set to "-1"; a text
        // message is marked delivered without this step.
        if (media) {
            assertEquals("sent", text(chat.getWindow().getDecorView(), R.id.seen));
            db.child("friends/" + B + "/" + A + "/delivery").setValue("-1");
        }
        waitSeen(chat, "Delivered");
        db.child("friends/" + B + "/" + A + "/delivery").setValue("0");
        waitSeen(chat, "Seen");
    }

    /**
     * Fills the message box and taps send, as a user would.
     */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editWriteMessage)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
    }

    static void waitSeen(Activity chat, String label) {
        Screens.waitFor(() -> label.equals(text(chat.getWindow().getDecorView(), R.id.seen)));
    }

    static void waitRows(Activity chat, int n) {
        RecyclerView list = chat.findViewById(R.id.recyclerChat);
        // Waits for both the item count and a bound holder at the last position, so row() can read
        // that row without getting null.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == n && list.findViewHolderForAdapterPosition(n - 1) != null);
    }

    static View row(Activity chat, int position) {
        return rowAt(chat.findViewById(R.id.recyclerChat), position);
    }

    static View rowAt(RecyclerView list, int position) {
        // Returns the row for a bound position only; callers wait first, because an unbound
        // position has no holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        // Reads a TextView's text inside a row or window by id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A message from Bilal. */
    static Message message(String text, String url, boolean isimg) {
        // The timestamp is the current time, so messages seeded one after another keep their
        // order.
        Message m = new Message();
        m.idSender = B;
        m.text = text;
        m.url = url;
        m.setIsimg(isimg);
        m.timestamp = System.currentTimeMillis();
        return m;
    }

    /**
     * Writes the inbox entry one field at a time, in the shape MessagesManActivity reads: name,
     * unread count, room and last message.
     */
    void friend(String uid, String name, String unread, String room) {
        String at = "friends/" + A + "/" + uid + "/";
        db.child(at + "username").setValue(name);
        db.child(at + "unreadcount").setValue(unread);
        db.child(at + "roomid").setValue(room);
        db.child(at + "lastmsg").setValue("hello");
        db.child(at + "lastmsgdate").setValue(System.currentTimeMillis());
    }


    static void touch(View view, int action) {
        // Down time and event time are both now, and the point (10, 10) falls inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** A press on the mic under a second: the recorder is released and its file deleted. */
    static void shortPress(Activity chat, Supplier<MediaRecorder> recorder, Supplier<String> file) throws Exception {
        View mic = chat.findViewById(R.id.record_button);
        touch(mic, MotionEvent.ACTION_DOWN);
        // Captured right after the press starts, so the state check applies to the recorder made
        // for this press, whatever the field holds after release.
        MediaRecorder held = recorder.get();
        File voice = new File(file.get());
        voice.getParentFile().mkdirs();
        // A one-byte file gives the release something to delete, so the exists check below means
        // something.
        Files.write(voice.toPath(), new byte[]{1});
        touch(mic, MotionEvent.ACTION_UP);
        // A press shorter than a second must release the recorder and delete its file rather than
        // send it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(held).getState());
        assertFalse(voice.exists());
    }

    static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Holding for a second outlasts the platform's long-press timeout, so the long-press
        // handler fires before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP);
        // Idling after release lets any pending click from the release run, so the test shows it
        // does not undo the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static long fetch(String url) throws Exception {
        // Returns the byte count of the download; a missing upload makes the stream open fail.
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes().length; }
    }

    Object value(String path) {
        // Returns null for a path with no data, which the deletion checks compare against.
        return snapshot(path).getValue();
    }

    /** The children in key order (push keys: in the order sent). */
    List<Map<String, Object>> children(String path) {
        // Each child is read as a map of its fields, so the caller indexes messages by position
        // and field name.
        List<Map<String, Object>> out = new ArrayList<>();
        for (DataSnapshot child : snapshot(path).getChildren()) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) child.getValue();
            out.add(m);
        }
        return out;
    }

    DataSnapshot snapshot(String path) {
        // A one-slot array lets the listener hand its snapshot out; if the read is cancelled the
        // slot stays null.
        DataSnapshot[] out = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { out[0] = snapshot; }

            public void onCancelled(DatabaseError error) { }
        });
        // Idling the main looper runs the queued listener callback before the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }
}
