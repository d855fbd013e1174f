package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** Job 5: the go-live form the profile tab opens, with its extra isaudio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveStreaminInfoActivityTest extends LiveFixture {

    LiveStreaminInfoActivity open(boolean audio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreaminInfoActivity.class).putExtra("isaudio", audio);
        return Robolectric.buildActivity(LiveStreaminInfoActivity.class, intent).setup().get();
    }

    /** Taps Go Live and lets the 3-second ad wait pass (no ad loads here); answers the screen it opens. */
    static Intent goLive(LiveStreaminInfoActivity form) {
        while (shadowOf(form).getNextStartedActivity() != null) ; // the cropper's, already answered
        form.findViewById(R.id.btnlive).performClick();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void goingLiveWithATitleAndACroppedCoverCreatesTheStreamWithThatCover() throws Exception {
        LiveStreaminInfoActivity form = open(false);
        assertEquals("Ayesha", ((EditText) form.findViewById(R.id.txttitle)).getText().toString());
        form.findViewById(R.id.img).performClick();
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        File picture = new File(form.getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);

        ((EditText) form.findViewById(R.id.txttitle)).setText("Evening chat");
        Intent next = goLive(form);
        assertEquals(LiveStreamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Evening chat", next.getStringExtra("title"));
        assertEquals(CropImage.getActivityResult(cropped).getUriContent().toString(), next.getStringExtra("imgpath"));
        assertTrue(form.isFinishing());

        LiveStreamingActivity live = Robolectric.buildActivity(LiveStreamingActivity.class, next).setup().get();
        Screens.waitFor(() -> live.stmid != null);
        Store.Stream stream = stream(live.stmid);
        assertEquals("Evening chat", stream.title);
        assertTrue(stream.thumb.startsWith(server.baseUrl() + "uploads/live-")); // uploaded, not the profile photo
        assertTrue(server.store().uploads.get(stream.thumb.substring(server.baseUrl().length() + 8)).bytes.length > 0);
    }

    @Test
    public void anEmptyTitleIsRefusedAndAnAudioGoLiveOpensTheAudioRoom() {
        LiveStreaminInfoActivity form = open(true);
        EditText title = form.findViewById(R.id.txttitle);
        title.setText("");
        form.findViewById(R.id.btnlive).performClick();
        assertEquals("Please Fill title", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnlive).getVisibility());
        assertNull(shadowOf(form).peekNextStartedActivity());

        title.setText("Audio hangout");
        Intent next = goLive(form);
        assertEquals(LiveAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a", next.getStringExtra("imgpath")); // no cover chosen: the profile photo is used
    }
}
