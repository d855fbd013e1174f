package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startButtonAfterFourSecondsThenPolicyWhenServerUnreachable() {
        System.setProperty("live.baseurl", "http://127.0.0.1:1/");
        FirebaseAuth.getInstance().signOut();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velvavan.live");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Button start = splash.findViewById(R.id.btnget);
        assertEquals(View.GONE, start.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacypolicyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
