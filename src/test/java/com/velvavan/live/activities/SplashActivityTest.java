package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        FirebaseAuth.getInstance().signOut();
    }

    /** Starts the splash as the launcher does, with uid signed in (or nobody), and taps start after 4 s. */
    private SplashActivity startAndTap(String uid) {
        if (uid == null) {
            FirebaseAuth.getInstance().signOut();
        } else {
            FirebaseAuth.getInstance().signInWithCustomToken(uid);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velvavan.live");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Button start = splash.findViewById(R.id.btnget);
        assertEquals(View.GONE, start.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        return splash;
    }

    private BackendServer startServer() {
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        return server;
    }

    @Test
    public void startButtonAfterFourSecondsThenPolicyWhenServerUnreachable() {
        System.setProperty("live.baseurl", "http://127.0.0.1:1/");
        SplashActivity splash = startAndTap(null);
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacypolicyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserReachesMainScreenWithConstantsFromServer() {
        startServer();
        Constants.user = null;
        SplashActivity splash = startAndTap("u923001234567");
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ayesha", Constants.user.getFirstname());
        assertEquals(5400, Constants.user.getCoin());
        assertEquals("u923001234567", Constants.user.getFirebaseid());
    }

    @Test
    public void blockedUserAndBlockedDeviceSeeTheBlockCard() {
        startServer();
        SplashActivity splash = startAndTap("u971551234567");
        View card = splash.findViewById(R.id.lrnblock);
        Screens.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Your account is blocked for spamming other users",
                ((TextView) splash.findViewById(R.id.txtreason)).getText().toString());

        Settings.Secure.putString(splash.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-blocked-1"); // seeded as blocked
        SplashActivity signedOut = startAndTap(null);
        TextView reason = signedOut.findViewById(R.id.txtreason);
        Screens.waitFor(() -> signedOut.findViewById(R.id.lrnblock).getVisibility() == View.VISIBLE);
        assertEquals("Your Device Block From Admin", reason.getText().toString());
        assertEquals("Device Blocked", ((TextView) signedOut.findViewById(R.id.txtid)).getText().toString());
        assertTrue(shadowOf(signedOut).peekNextStartedActivity() == null);
    }
}
