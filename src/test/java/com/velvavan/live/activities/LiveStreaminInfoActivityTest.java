/*
 * Robolectric tests of the go-live form, opened with the isaudio extra set either way. goLive
 * clears already queued started intents, taps Go Live and waits for the next screen's intent. The
 * first test follows that intent into the video live screen and checks the created stream and its
 * uploaded cover on the server. The second checks that an empty title is refused and that audio
 * mode leads to the audio room.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.canhub.cropper.CropImage;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import backend.Store;

/** Job 5: the go-live form the profile tab opens, with its extra isaudio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveStreaminInfoActivityTest extends LiveFixture {

    LiveStreaminInfoActivity open(boolean audio) {
        // isaudio decides which live screen Go Live opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreaminInfoActivity.class).putExtra("isaudio", audio);
        return Robolectric.buildActivity(LiveStreaminInfoActivity.class, intent).setup().get();
    }

    /** Taps Go Live and lets the 3-second ad wait pass (no ad loads here); answers the screen it opens. */
    static Intent goLive(LiveStreaminInfoActivity form) {
        while (shadowOf(form).getNextStartedActivity() != null) ; // the cropper's, already answered
        // Draining first matters; otherwise the cropper's intent would be returned as if Go Live
        // had started it.
        form.findViewById(R.id.btnlive).performClick();
        // The form waits before starting the next screen, so the test polls the queue.
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void goingLiveWithATitleAndACroppedCoverCreatesTheStreamWithThatCover() throws Exception {
        LiveStreaminInfoActivity form = open(false);
        // The title starts filled with the signed-in user's first name.
        assertEquals("Ayesha", ((EditText) form.findViewById(R.id.txttitle)).getText().toString());
        Intent cropped = Screens.pickAndCrop(form, R.id.img);

        ((EditText) form.findViewById(R.id.txttitle)).setText("Evening chat");
        Intent next = goLive(form);
        assertEquals(LiveStreamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Evening chat", next.getStringExtra("title"));
        // The cropped image's content URI is passed on as imgpath.
        assertEquals(CropImage.getActivityResult(cropped).getUriContent().toString(), next.getStringExtra("imgpath"));
        assertTrue(form.isFinishing());

        LiveStreamingActivity live = Robolectric.buildActivity(LiveStreamingActivity.class, next).setup().get();
        // The stream exists once stmid is set, so its server record can be looked up.
        Screens.waitFor(() -> live.stmid != null);
        Store.Stream stream = stream(live.stmid);
        assertEquals("Evening chat", stream.title);
        assertTrue(stream.thumb.startsWith(server.baseUrl() + "uploads/live-")); // uploaded, not the profile photo
        // The offset 8 is the length of "uploads/", so the substring is the upload's key in the
        // store; a nonempty body shows the cover bytes arrived.
        assertTrue(server.store().uploads.get(stream.thumb.substring(server.baseUrl().length() + 8)).bytes.length > 0);
    }

    @Test
    public void anEmptyTitleIsRefusedAndAnAudioGoLiveOpensTheAudioRoom() {
        LiveStreaminInfoActivity form = open(true);
        EditText title = form.findViewById(R.id.txttitle);
        title.setText("");
        form.findViewById(R.id.btnlive).performClick();
        // The refusal shows a toast, keeps the button visible and starts nothing.
        assertEquals("Please Fill title", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnlive).getVisibility());
        assertNull(shadowOf(form).peekNextStartedActivity());

        title.setText("Audio hangout");
        Intent next = goLive(form);
        assertEquals(LiveAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a", next.getStringExtra("imgpath")); // no cover chosen: the profile photo is used
    }
}
