/*
 * Robolectric tests of the host's video live screen on LiveFixture's backend and emptied database.
 * open() starts the screen with fixed extras and waits for the server's stream id. The tests then
 * write viewers, comments, gifts, call data and star records under the STREAM key. They read back
 * the UI, the server store, the database and the fake engine's recorded state. They cover the
 * start-up push, the VIP and luxury banners, ending with earnings, the reset of old stars, ending
 * on a lost connection, accepting and rejecting call requests, the actions on a viewer's card, and
 * that a destroyed screen stops listening.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Modal.Comment;
import com.velvavan.live.Modal.Gift;
import com.velvavan.live.Modal.Viewer;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backend.Store;

/** Job 6: the host's video live screen, with Ayesha live and viewers written to the database. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest extends LiveFixture {
    @Test
    public void theCoinCountOpensTheTopGifters() {
        // Same gifters check as in the audio room, run against this screen.
        topGifters(open());
    }

    /**
     * Database key used for this host's live stream in every path below.
     */
    static final String STREAM = "streammanolivelive" + HOST;
    /**
     * Held so the test can destroy the screen after ending the live.
     */
    ActivityController<LiveStreamingActivity> controller;

    LiveStreamingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra("token", "").putExtra("title", "Evening chat").putExtra("imgpath", "a");
        controller = Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup();
        LiveStreamingActivity live = controller.get();
        // Returning only after stmid is set lets tests look the stream up on the server straight
        // away.
        Screens.waitFor(() -> live.stmid != null);
        return live;
    }

    @Test
    public void viewersCommentsGiftsAndBannersShowAndEndLiveSendsTheEarnings() {
        LiveStreamingActivity live = open();
        assertEquals(View.GONE, live.findViewById(R.id.lrnloading).getVisibility());
        // The screen sends one random notification on start; its message and its missing
        // authorization are checked in the server's record of pushes.
        assertEquals("I am Live join me now", server.pushes("randomnotification").get(0).data.optString("msg"));
        assertNull(server.pushes("randomnotification").get(0).authorization);
        Store.Stream stream = stream(live.stmid);
        assertEquals("Evening chat", stream.title);

        db.child("Viewers/" + STREAM).push().setValue(new Viewer(BILAL, PHOTO, "promonthly", "Bilal"));
        // The test expects the number before the @ to show as the level, Lv 12, on the entrance
        // banner.
        db.child("livecomments/" + STREAM).push().setValue(comment("Bilal", "12@promonthly", "Joined This live Stream"));
        db.child("gifts/" + STREAM).push().setValue(new Gift("rose", PHOTO, "Bilal"));
        // Waiting for the coin text ensures all three writes above have been handled before the
        // other fields are read.
        Screens.waitFor(() -> text(live, R.id.talntcoins).equals("5.6k")); // 5400 + a 210 rose
        assertEquals("1", text(live, R.id.talentviewers));
        // A promonthly viewer's join comment brings up the entrance banner with the joiner's name
        // and level.
        assertEquals("Bilal", text(live, R.id.txtsupername)); // the VIP entrance banner
        assertEquals(View.VISIBLE, live.findViewById(R.id.premim).getVisibility());
        assertEquals("Lv 12", text(live, R.id.txtlevelno));
        assertEquals(View.VISIBLE, live.findViewById(R.id.lottigift).getVisibility());
        assertEquals("Bilal", text(live, R.id.sendername));
        RecyclerView comments = live.findViewById(R.id.recylrcmnt);
        assertEquals(2, comments.getAdapter().getItemCount());

        // Luxury gifts sit under a root of their own, not under the stream key, and show their
        // sender in a separate banner.
        db.child("luxurygifts").push().setValue(new Gift("lux1p1angel", PHOTO, "Priya"));
        Screens.waitFor(() -> text(live, R.id.txtluxuryname).equals("Priya"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.premim1).getVisibility());

        live.findViewById(R.id.closebroad).performClick();
        clickYes();
        Screens.waitFor(live::isFinishing);
        assertEquals("ended", stream.status);
        // Ending marks the stream ended, records the 210 from the one rose and removes the
        // stream's comments.
        assertEquals(210, stream.earning);
        assertEquals(null, snapshot("livecomments/" + STREAM).getValue());
        controller.destroy(); // the closed screen hears the database no more
        db.child("livecomments/" + STREAM).push().setValue(comment("Bilal", "12@promonthly", "Still here?"));
        snapshot("livecomments/" + STREAM); // a turn of the looper
        // The count is still 2 after the new comment, because the destroyed screen's listeners no
        // longer feed the adapter.
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void anOldStarDayIsResetAndALostConnectionEndsTheLive() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // A date a month back and 700 stars are seeded before opening, so the screen finds a star
        // day older than today.
        db.child("star/" + STREAM + "/date").setValue("" + lastMonth.getTimeInMillis());
        db.child("star/" + STREAM + "/amnt").setValue("700");
        LiveStreamingActivity live = open();
        // Opening reset the amount to 0.
        assertEquals("0", snapshot("star/" + STREAM + "/amnt").getValue()); // a new day's stars

        // onConnectionLost is called from a separate thread, as the engine would call it; the
        // screen must still finish and end the stream, which the test waits for.
        Thread engine = new Thread(live.mRtcEngine.handler::onConnectionLost); // the engine's own thread
        engine.start();
        engine.join();
        Screens.waitFor(live::isFinishing);
        assertEquals("ended", stream(live.stmid).status);
    }

    @Test
    public void callRequestsCanBeAcceptedOrRejectedAndTheGuestShows() {
        LiveStreamingActivity live = open();
        server.store().addCallRequest(live.stmid, BILAL, "1");
        server.store().addCallRequest(live.stmid, FATIMA, "0");
        live.findViewById(R.id.call).performClick();
        RecyclerView waiting = live.findViewById(R.id.recylerwaiting);
        Screens.waitFor(() -> waiting.getAdapter().getItemCount() == 2);
        // Row 0 is accepted; afterwards the store keeps three requests and the list shows one row.
        row(waiting, 0).findViewById(R.id.txtaccept).performClick();
        Screens.waitFor(() -> server.store().callRequests.size() == 3 // the seed keeps two elsewhere
                && waiting.getAdapter().getItemCount() == 1); // the removal reached the list before the reload
        // Accepting writes "1" under callaccept for that user and closes the waiting panel.
        assertEquals("1", snapshot("callaccept/" + BILAL).getValue());
        assertEquals(View.GONE, live.findViewById(R.id.lrnwaiting).getVisibility());

        live.findViewById(R.id.call).performClick();
        View loading = live.findViewById(R.id.progressbarwaiting);
        // Reopening reloads the list, so the wait covers both the spinner hiding and the one
        // remaining row.
        Screens.waitFor(() -> loading.getVisibility() == View.GONE && waiting.getAdapter().getItemCount() == 1);
        row(waiting, 0).findViewById(R.id.txtreject).performClick();
        Screens.waitFor(() -> waiting.getAdapter().getItemCount() == 0);
        // Rejecting writes nothing under callaccept for that user.
        assertEquals(null, snapshot("callaccept/" + FATIMA).getValue());

        Map<String, Object> call = new HashMap<>();
        call.put("name", "Bilal");
        call.put("img", PHOTO);
        call.put("uid", BILAL);
        call.put("userType", "promonthly");
        call.put("type", "0");
        // An incoming call written under usercall shows the caller card, with the VIP badge for a
        // promonthly user; ending the call hides the card.
        db.child("usercall/" + STREAM).setValue(call);
        Screens.waitFor(() -> live.findViewById(R.id.cardcaller).getVisibility() == View.VISIBLE);
        assertEquals("Bilal", text(live, R.id.txtcallername));
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlcallervip).getVisibility());
        live.findViewById(R.id.btnendcall).performClick();
        Screens.waitFor(() -> live.findViewById(R.id.cardcaller).getVisibility() == View.GONE);
    }

    @Test
    public void viewerCardActionsReachTheDatabaseTheServerAndTheEngine() {
        LiveStreamingActivity live = open();
        db.child("Viewers/" + STREAM).push().setValue(new Viewer(FATIMA, PHOTO, "user", "Fatima"));
        RecyclerView viewers = live.findViewById(R.id.usersrecyler);
        Screens.waitFor(() -> viewers.getAdapter().getItemCount() == 1);
        // Tapping a viewer row opens that viewer's card with their name.
        row(viewers, 0).performClick();
        Screens.waitFor(() -> text(live, R.id.singlename).equals("Fatima"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.reltivesingle).getVisibility());

        // Follow creates a pending request on the server; blocking messages writes m under mute
        // for the host and viewer pair.
        live.findViewById(R.id.btnfollow).performClick();
        Screens.waitFor(() -> server.store().pendingRequest(HOST, FATIMA) != null);
        live.findViewById(R.id.btnblockmsg).performClick();
        Screens.waitFor(() -> "Commenting is block now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("m", snapshot("mute/" + HOST + "/" + FATIMA).getValue());
        // The message button writes k under KickOut for that viewer.
        live.findViewById(R.id.btnmessage).performClick();
        assertEquals("k", snapshot("KickOut/" + HOST + "/" + FATIMA).getValue());
        // Block asks for confirmation, then marks the block on the server, writes k under Blocked
        // and closes the card.
        live.findViewById(R.id.txtblock).performClick();
        clickYes();
        Screens.waitFor(() -> server.store().hasBlocked(HOST, FATIMA));
        assertEquals("k", snapshot("Blocked/" + HOST + "/" + FATIMA).getValue());
        assertEquals(View.GONE, live.findViewById(R.id.reltivesingle).getVisibility());

        // These taps act on the fake engine, whose fields record muting, local audio, the camera
        // switch count, a beauty smoothness of 0.6 and a non-null local video.
        live.findViewById(R.id.mute).performClick();
        live.findViewById(R.id.switchcamera).performClick();
        live.findViewById(R.id.btnfilters).performClick();
        live.findViewById(R.id.txtsmoth).performClick();
        live.findViewById(R.id.txtfltr3).performClick();
        assertTrue(live.mRtcEngine.remoteAudioMuted);
        assertEquals(false, live.mRtcEngine.localAudioEnabled);
        assertEquals(1, live.mRtcEngine.cameraSwitches);
        assertEquals(0.6f, live.mRtcEngine.beautyOptions.smoothnessLevel, 0f);
        assertNotNull(live.mRtcEngine.localVideo);
    }

    static Comment comment(String name, String level, String text) {
        Comment c = new Comment();
        c.setName(name);
        c.setLevel(level);
        c.setComment(text);
        // Every comment carries BILAL's uid, whatever name is passed.
        c.setId(BILAL);
        return c;
    }

    /**
     * Throws a ClassCastException if the view is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
