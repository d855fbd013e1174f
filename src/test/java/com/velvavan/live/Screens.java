/*
 * Holds what the Robolectric tests and AppStart share: a polling wait that drives the paused main
 * looper, a count of Volley dispatcher threads, a pre-order read of the texts on show, a scripted
 * pick-and-crop round trip, and a PNG dump of a window.
 */
package com.velvavan.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canhub.cropper.CropImageActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: waiting on the main looper, reading and saving a screen. */
public final class Screens {
    private Screens() {
    }

    /**
     * Runs the main looper, letting its clock move on 100 ms a turn, until the condition holds;
     * network answers arrive there.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s deadline is on the wall clock, not on the looper clock that idleFor moves
        // forward.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor moves the looper clock 100 ms and runs whatever fell due, so delayed tasks
            // fire; the condition is checked only after that turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives background threads, such as network workers, time to
                // post their results before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Volley's network threads now running: each request queue started adds its own. */
    public static long volleyThreads() {
        // Counts live threads that are Volley NetworkDispatchers; a test compares the count before
        // and after a reload to see whether a new queue started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** The texts a user sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts are left out, so blank labels add nothing; a parent's text comes
            // before its children's, in child order.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the view that starts the cropper, has the system picker hand it a 600x400 picture,
     * and gives the crop result to the screen; returns that result.
     */
    public static Intent pickAndCrop(Activity screen, int triggerId) throws IOException {
        screen.findViewById(triggerId).performClick();
        // The trigger must have started the cropper for a result; that intent is reused to build a
        // real CropImageActivity.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper in turn asks for a picker; the helper answers that request itself instead of
        // launching one.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file lets the cropper set its result; that code and intent are then handed to
        // the screen as if the cropper had returned.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        return cropped;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has size 0, and a bitmap cannot be 0 wide, so 480x800
        // is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs makes target/screens if needed,
        // and a file of the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
