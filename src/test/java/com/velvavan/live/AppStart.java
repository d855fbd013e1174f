/*
 * Runs as a JUnit method so that Robolectric can host the app. It starts the local BackendServer,
 * points the app at it through the live.baseurl property, opens the splash, then walks forward one
 * started activity at a time. Each screen reached is printed and saved through show.
 */
package com.velvavan.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the app in its host, Robolectric: the backend replacement on this machine, then the
 * launcher activity through the manifest's Application. It prints each screen's visible texts
 * and saves it under target/screens/. With -Dstart.uid=UID that user is signed in first, and
 * -Dstart.follow=N taps on through the splash's start button and shows up to N screens.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set before any activity is built, so the app's requests go to the local server.
        System.setProperty("live.baseurl", server.baseUrl());
        String uid = System.getProperty("start.uid", "");
        if (!uid.isEmpty()) {
            FirebaseAuth.getInstance().signInWithCustomToken(uid);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Four seconds of looper time let the splash's delayed work run before its screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        show(activity, "splash");

        // Defaults to 1: one tap on the start button and at most one further screen.
        int follow = Integer.getInteger("start.follow", 1);
        View start = activity.findViewById(R.id.btnget);
        if (follow > 0 && start != null) {
            start.performClick();
        }
        for (int i = 1; i <= follow; i++) {
            // Copied to an effectively final local so that the lambda below can read it.
            Activity current = activity;
            try {
                // waitFor gives up after 15 s with an AssertionError, which here just means the
                // walk ends on this screen.
                Screens.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError staysHere) {
                // the screen opened nothing further
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                show(current, "screen" + i);
                break;
            }
            // The next screen is built from the class named in the intent and receives that
            // intent, so its extras reach it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Screens.waitFor(() -> true);
            show(activity, activity.getClass().getSimpleName());
        }
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Screens.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   saved " + Screens.save(activity, name));
    }
}
