/*
 * Robolectric tests of the host's audio room, built on LiveFixture's backend, signed-in host and
 * emptied database roots. open() launches the room with fixed extras and waits until the server
 * has assigned a stream id. The tests then write listener data straight into the database nodes
 * keyed by STREAM, and read results back from the UI, the server's stream record and the database.
 * They cover seat requests and seating, viewers, comments, gifts, muting, and ending the live with
 * earnings. They also drive the speaking ring through the engine's volume callback, and check that
 * a destroyed room stops listening and stops its periodic timer.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Modal.Gift;
import com.velvavan.live.Modal.Viewer;
import com.velvavan.live.Modal.Viewer1;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import backend.Store;
import io.agora.rtc2.IRtcEngineEventHandler.AudioVolumeInfo;

/** Job 7: the host's audio room, with Ayesha in seat 0 and Bilal acting as a listener. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioActivityTest extends LiveFixture {
    @Test
    public void theCoinCountOpensTheTopGifters() {
        // Reuses the fixture's shared gifters check against this room.
        topGifters(open());
    }

    /**
     * Database key under which the room's requests, seats, viewers, comments and gifts are written
     * in these tests.
     */
    static final String STREAM = "audiomanolivelive" + HOST;
    /**
     * Kept so tests can drive the lifecycle, such as destroying the room, after open returns.
     */
    ActivityController<LiveAudioActivity> controller;

    LiveAudioActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAudioActivity.class)
                .putExtra("token", "").putExtra("title", "Audio hangout").putExtra("imgpath", "a");
        controller = Robolectric.buildActivity(LiveAudioActivity.class, intent).setup();
        LiveAudioActivity room = controller.get();
        // stmid is set once the server has created the stream, so tests may look the stream up by
        // it as soon as open returns.
        Screens.waitFor(() -> room.stmid != null);
        return room;
    }

    @Test
    public void hostSitsInSeatZeroAcceptsASeatRequestSeesTheRoomAndEndsWithTheEarnings() {
        LiveAudioActivity room = open();
        RecyclerView seats = room.findViewById(R.id.seat_recycler);
        assertEquals("Ayesha", seatName(seats, 0));
        Store.Stream stream = stream(room.stmid);
        assertEquals(STREAM, stream.streamid);
        // The stream's loc holds the engine's local uid as text.
        assertEquals(String.valueOf(room.config().mUid), stream.loc);
        Screens.waitFor(() -> !server.pushes("randomnotification").isEmpty());
        assertNull(server.pushes("randomnotification").get(0).authorization); // the push key stays on the server
        Screens.waitFor(() -> LiveStreamingActivityTest.text(room, R.id.txtcountdown).matches("00 : \\d\\d")); // time live

        // A request appearing under audiocallrequest makes the room show a confirmation dialog,
        // which is waited for before accepting.
        db.child("audiocallrequest/" + STREAM).push().setValue(new Viewer1("3", PHOTO, "user", "Bilal", 777));
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickYes(); // Accept
        // Accepting writes one entry under audiocallaccept holding the requester's name, and
        // clears the request node.
        Map<?, ?> accepted = (Map<?, ?>) snapshot("audiocallaccept/" + STREAM).getChildren().iterator().next().getValue();
        assertEquals("Bilal", accepted.get("name"));
        assertEquals(null, snapshot("audiocallrequest/" + STREAM).getValue());
        // The test writes seat3 itself, and the seat list picks it up from the database.
        db.child("Audiance/" + STREAM + "/seat3").setValue(new Viewer1(BILAL, PHOTO, "user", "Bilal", 777));
        Screens.waitFor(() -> "Bilal".equals(seatName(seats, 3)));

        db.child("Viewersmulti/" + STREAM).push().setValue(new Viewer(BILAL, PHOTO, "user", "Bilal"));
        db.child("livecomments/" + STREAM).push().setValue(LiveStreamingActivityTest.comment("Bilal", "3", "Hello"));
        db.child("gifts/" + STREAM).push().setValue(new Gift("rose", PHOTO, "Bilal"));
        // The rose raises the host's 5400 coins to 5610, shown as 5.6k; waiting on it also ensures
        // the gift was handled before the other fields are read.
        Screens.waitFor(() -> LiveStreamingActivityTest.text(room, R.id.talntcoins).equals("5.6k"));
        assertEquals("1", LiveStreamingActivityTest.text(room, R.id.talentviewers));
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.recylrcmnt)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, room.findViewById(R.id.lottigift).getVisibility());

        // The mute button's effect is read from the fake engine's recorded state.
        room.findViewById(R.id.btnmute).performClick();
        assertTrue(room.rtcEngine().localAudioMuted);

        room.findViewById(R.id.closebroad).performClick();
        clickYes();
        Screens.waitFor(room::isFinishing);
        assertEquals("ended", stream.status);
        // One rose earns 210.
        assertEquals(210, stream.earning);
        assertEquals(null, snapshot("Audiance/" + STREAM).getValue());
        // After destroy, a new comment must not reach the adapter, so the count stays at 2 once
        // the looper has run.
        controller.destroy(); // the closed room hears the database no more
        db.child("livecomments/" + STREAM).push().setValue(LiveStreamingActivityTest.comment("Bilal", "3", "Still here?"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.recylrcmnt)).getAdapter().getItemCount());
    }

    @Test
    public void theSpeakingRingShowsOnLoudSeatsOnlyWhateverTheOrderOfTheSpeakers() {
        LiveAudioActivity room = open();
        RecyclerView seats = room.findViewById(R.id.seat_recycler);
        // The last Viewer1 argument, 777, is the engine uid that the volume reports below use for
        // seat 3.
        db.child("Audiance/" + STREAM + "/seat3").setValue(new Viewer1(BILAL, PHOTO, "user", "Bilal", 777));
        Screens.waitFor(() -> "Bilal".equals(seatName(seats, 3)));

        // The loud speaker comes second here and first in the next call, so the ring must follow
        // each uid's own volume, not its array position: 200 against 10 lights seat 0, then 90
        // against 5 lights seat 3.
        room.event().onAudioVolumeIndication(new AudioVolumeInfo[]{speaker(777, 10), speaker(0, 200)}, 200);
        assertEquals(View.VISIBLE, ring(seats, 0)); // uid 0 is the host's own voice
        assertEquals(View.INVISIBLE, ring(seats, 3));

        room.event().onAudioVolumeIndication(new AudioVolumeInfo[]{speaker(0, 5), speaker(777, 90)}, 90);
        assertEquals(View.INVISIBLE, ring(seats, 0));
        assertEquals(View.VISIBLE, ring(seats, 3));

        Timer updates = room.timer;
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which is how the
        // test sees that the timer stopped.
        controller.destroy(); // closed without ending the live: the 30 s server updates stop
        assertThrows(IllegalStateException.class, () -> updates.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    /**
     * Builds one entry of a volume report for the engine callback.
     */
    static AudioVolumeInfo speaker(int uid, int volume) {
        AudioVolumeInfo info = new AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        return info;
    }

    /**
     * row idles the looper first, so the seat's view holder exists before its name is read.
     */
    static String seatName(RecyclerView seats, int seat) {
        return ((TextView) row(seats, seat).findViewById(R.id.seatname)).getText().toString();
    }

    static int ring(RecyclerView seats, int seat) {
        return row(seats, seat).findViewById(R.id.seatring).getVisibility();
    }
}
