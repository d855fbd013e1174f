/*
 * Robolectric tests of the lobby screen, run against a local backend on a free port with a
 * signed-in user. setUp points the app at that server through a system property and clears the
 * static cached user. It also resets the static search filter and registers a back and a front
 * camera with camera permission granted, so every test starts from the same shared state. The
 * first test walks one lobby through loading the profile, the camera preview and switch, the match
 * filter dialogs, the icon shortcuts and going offline. The second checks the redirect taken when
 * the user has no Onlineusers entry.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Modal.CameraPreview;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobelActivityTest {
    /**
     * The uid that is signed in and looked up both under the database's Onlineusers node and in
     * the server's store.
     */
    static final String UID = "u923001234567";
    BackendServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port, so its base URL is read back rather than fixed.
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        FirebaseAuth.getInstance().signInWithCustomToken(UID);
        // Constants holds static state shared across tests; clearing the user makes the lobby
        // fetch the profile from the server, which the name and avatar wait below depends on.
        Constants.user = null;
        Constants.filter.setGender("both");
        Constants.filter.setCountry("global");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Without registered camera infos the shadow camera has nothing to open, and the check
        // that the last opened id is 1 relies on a front camera existing.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing; // id 0 back, id 1 front
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lobbyShowsUserRunsCameraSetsMatchFilterOpensIconsAndGoesOffline() throws Exception {
        // Seeding "false" gives the user an Onlineusers entry, so the lobby stays instead of
        // redirecting, and makes the later "true" show that opening the lobby wrote it.
        online().setValue("false");
        ActivityController<GlobelActivity> controller = Robolectric.buildActivity(GlobelActivity.class).setup();
        GlobelActivity lobby = controller.get();
        TextView name = lobby.findViewById(R.id.username);
        ImageView avatar = lobby.findViewById(R.id.userimg);
        // The profile loads asynchronously, so the test polls until both the name and a decoded
        // avatar bitmap 96 pixels wide are in place before reading the other fields.
        Screens.waitFor(() -> name.getText().toString().equals("Ayesha") && avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals("5400", ((TextView) lobby.findViewById(R.id.txtcoins)).getText().toString());
        assertEquals("pk", ((TextView) lobby.findViewById(R.id.txtcountry)).getText().toString());
        assertEquals("true", read(online()));
        Screens.save(lobby, "globel");

        // the front camera's preview runs once its surface exists; the switch opens the back one
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera is kept here so its release can be checked after the switch replaces
        // the field.
        Camera front = lobby.maCamera;
        createSurface(lobby);
        assertTrue(shadowOf(front).isPreviewing());
        lobby.findViewById(R.id.switchcamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
        createSurface(lobby);
        assertTrue(shadowOf(lobby.maCamera).isPreviewing());
        // Pausing and resuming must not stack a second preview; the frame must hold exactly one
        // child afterwards.
        controller.pause().resume(); // one preview, of the camera that is open
        assertEquals(1, ((FrameLayout) lobby.findViewById(R.id.camera_preview)).getChildCount());

        // the dialogs set the filter the match deck reads and show the choice when opened again
        lobby.findViewById(R.id.lrngender).performClick();
        // Each click takes the most recent dialog, because every tap on the row builds a fresh
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.lrnfemale).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtcancel).performClick();
        // The choice lands in Constants.matchfilter, not in the filter reset in setUp.
        assertEquals("f", Constants.matchfilter.getGender());
        lobby.findViewById(R.id.lrngender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        // Reopening the gender dialog shows the saved female choice in the blue color and the both
        // option in another color.
        assertEquals(lobby.getColor(R.color.bluecolor), ((TextView) gender.findViewById(R.id.txtfemale)).getCurrentTextColor());
        assertNotEquals(lobby.getColor(R.color.bluecolor), ((TextView) gender.findViewById(R.id.txtboth)).getCurrentTextColor());
        gender.dismiss();
        lobby.findViewById(R.id.lrncountry).performClick();
        Dialog country = ShadowDialog.getLatestDialog();
        Spinner spinner = country.findViewById(R.id.spinner);
        assertEquals(8, spinner.getCount()); // "More Countries" and the asset's seven
        country.findViewById(R.id.lrnuae).performClick();
        assertEquals("ae", Constants.matchfilter.getCountry());
        // After the choice, the global row carries a plain color background and the chosen row
        // does not.
        assertTrue(country.findViewById(R.id.lrnglobal).getBackground() instanceof ColorDrawable);
        assertTrue(!(country.findViewById(R.id.lrnuae).getBackground() instanceof ColorDrawable));
        country.findViewById(R.id.txtok).performClick();

        // each icon opens its titled screen
        int[] icons = {R.id.profile, R.id.notification, R.id.love};
        Class<?>[] screens = {ProfileActivity.class, NotificationActivity.class, LoveMainActivity.class};
        String[] titles = {"Profile", "Notifications", "Friends"};
        // Icons, screen classes and titles are parallel arrays, so index i of each must describe
        // the same shortcut.
        for (int i = 0; i < icons.length; i++) {
            lobby.findViewById(icons[i]).performClick();
            Intent next = shadowOf(lobby).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The target screen is built from the captured intent to check its title, which shows
            // that the intent alone is enough to open it.
            assertEquals(titles[i], Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next)
                    .setup().get().getTitle().toString());
        }
        // After the shortcuts the lobby is expected to be finishing before it is torn down.
        assertTrue(lobby.isFinishing());

        // leaving marks the user offline in the database and on the server
        controller.pause().stop().destroy();
        // The server's status update is asynchronous, so the test polls the store until it reads
        // Offline.
        Screens.waitFor(() -> "Offline".equals(server.store().user(UID).onlinestatus));
        assertEquals("false", read(online()));
        // coming back with the user cached (say, after a rotation) marks them online again
        Robolectric.buildActivity(GlobelActivity.class).setup();
        // The relaunch finds the user already in Constants from the first run, so no profile fetch
        // is waited for before the online flag is checked.
        assertEquals("true", read(online()));
    }

    @Test
    public void userWithoutOnlineEntryIsSentToProfileDetails() {
        // Removing the entry entirely, rather than setting it to false, is what sends the lobby to
        // the profile-details form.
        online().removeValue();
        GlobelActivity lobby = Robolectric.buildActivity(GlobelActivity.class).setup().get();
        // The redirect follows an asynchronous read, so the test polls for a started activity.
        Screens.waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(GettingUserinfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your Profile Details",
                Robolectric.buildActivity(GettingUserinfoActivity.class, next).setup().get().getTitle().toString());
        assertTrue(lobby.isFinishing());
    }

    /**
     * Builds the reference fresh on each call from the default database instance.
     */
    static com.google.firebase.database.DatabaseReference online() {
        return FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(UID);
    }

    /** What the system does when the newest preview's surface appears. */
    static void createSurface(GlobelActivity lobby) {
        // The newest preview is the last child; after a camera switch, that preview's surface
        // callbacks must fire for the new camera to start previewing.
        FrameLayout frame = lobby.findViewById(R.id.camera_preview);
        CameraPreview preview = (CameraPreview) frame.getChildAt(frame.getChildCount() - 1);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks by itself, so every registered callback is
        // called with it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    static String read(com.google.firebase.database.DatabaseReference ref) {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read.
        Object[] value = {null};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // String.valueOf turns a missing value into the text "null", so the wait below
                // also ends when the node is empty.
                value[0] = String.valueOf(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Polls until the listener has run; a cancelled read never sets the value, so the wait
        // cannot end through that path.
        Screens.waitFor(() -> value[0] != null);
        return (String) value[0];
    }
}
