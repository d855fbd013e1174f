/*
 * Shared base for the live screen tests. Before each test it pauses the choreographer, starts a
 * backend on a free port and points the app at it, and signs in the host uid. It then puts a fixed
 * host profile into the static Constants.user and deletes every database root the live screens
 * listen on. After each test it unpauses the choreographer and stops the server. The helpers read
 * the server's stream records, take database snapshots, reach list rows and confirm dialogs, each
 * advancing the main looper 50 ms so queued frames and messages run first.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/** What the live screens' tests share: the backend, Ayesha signed in as the host, a clean database. */
abstract class LiveFixture {
    /**
     * Uids of the host and of two other users who act as viewers, gifters and callers.
     */
    static final String HOST = "u923001234567", BILAL = "u923211234567", FATIMA = "u971501234567";
    static final String PHOTO = "http://127.0.0.1:1/photo.png";
    /**
     * Reference to the database root; all paths below are built from it with child.
     */
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    BackendServer server;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // animations move with the test's clock, not to their end at once
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        FirebaseAuth.getInstance().signInWithCustomToken(HOST);
        String thumb = server.baseUrl() + "uploads/avatar-" + HOST + ".png";
        // The host's coin count, 5400, is the base to which the subclasses add a 210 rose in their
        // 5.6k checks.
        Constants.user = new User("1", "Ayesha", "Khan", thumb, thumb, "ayesha.khan@example.com", "f", "24", 5400,
                "1000001", "promonthlyhost", "pk", "Active", HOST, 12, 500);
        // Removing these roots keeps entries written in earlier tests from being delivered to a
        // new screen's listeners.
        for (String root : new String[]{"livecomments", "Viewers", "Viewersmulti", "gifts", "luxurygifts", "usercall",
                "callaccept", "KickOut", "Blocked", "mute", "Audiance", "audiocallrequest", "audiocallaccept"}) {
            db.child(root).removeValue();
        }
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    /** Gifts from two senders on the server: a tap on the coin count lists both, the close hides the panel. */
    void topGifters(Activity live) {
        // Clears the host's earlier giftings in the server store, so only the two added here are
        // listed.
        server.store().giftings.removeIf(g -> g.receiveruid.equals(HOST));
        server.store().addGifting(HOST, BILAL, "emoji1", "");
        server.store().addGifting(HOST, FATIMA, "crystal2", "");
        live.findViewById(R.id.talntcoins).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.lrngifts).getVisibility());
        RecyclerView gifters = live.findViewById(R.id.recylergifting);
        // The gifters load from the server asynchronously, so the list is polled until both rows
        // are there.
        Screens.waitFor(() -> gifters.getAdapter().getItemCount() == 2);
        // The list is ordered by value, so the gifter added second comes first.
        assertEquals("Fatima", ((TextView) row(gifters, 0).findViewById(R.id.name)).getText().toString()); // crystal 20
        assertEquals("Bilal", ((TextView) row(gifters, 1).findViewById(R.id.name)).getText().toString()); // emoji 10
        live.findViewById(R.id.closegifting).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.lrngifts).getVisibility());
    }

    Store.Stream stream(String id) {
        // Linear search over the server's stream records; returns null if no stream has that id.
        for (Store.Stream s : server.store().streams) if (s.id.equals(id)) return s;
        return null;
    }

    DataSnapshot snapshot(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs during this idle; if it has not fired within 50 ms, the method returns
        // null instead of waiting longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // past a pending layout's frame
        return out[0];
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the list lays out its rows
        // Throws a NullPointerException if the position has no bound holder after the frame, for
        // example a position past the adapter's count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog must be an appcompat AlertDialog, or the cast fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the dialog delivers the click by message
    }
}
