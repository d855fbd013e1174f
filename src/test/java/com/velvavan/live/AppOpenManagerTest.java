/*
 * Checks that the app-open ad manager, reached through the application's appOpenManager field,
 * changes nothing on screen when the app returns to the foreground and no ad has loaded.
 */
package com.velvavan.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.Lifecycle;

import com.velvavan.live.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void returningToForegroundWithNoAdLoadedLeavesTheScreenAsItIs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppOpenManager manager = ((LiveApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);

        // The lifecycle adapter is called directly with ON_START twice, each followed by a looper
        // turn, to act out two returns to the foreground; neither may start an activity or finish
        // the splash.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
        Screens.waitFor(() -> true);
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
        Screens.waitFor(() -> true);

        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
