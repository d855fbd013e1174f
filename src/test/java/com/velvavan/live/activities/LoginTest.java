package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Screens;

import java.util.Arrays;

import backend.BackendServer;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        FirebaseAuth.getInstance().signOut();
        Constants.user = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newDeviceGoesPolicySelectionPhoneProfileMain() {
        PrivacypolicyActivity policy = Robolectric.buildActivity(PrivacypolicyActivity.class).setup().get();
        assertTrue(Screens.visibleTexts(policy).contains("Privacy Policy"));
        policy.findViewById(R.id.btnagree).performClick();
        assertTrue(policy.getSharedPreferences("manolive", 0).getBoolean("agree", false));
        LoginSelectionActivity selection = Robolectric.buildActivity(LoginSelectionActivity.class,
                next(policy, LoginSelectionActivity.class)).setup().get();
        selection.findViewById(R.id.lrnphone).performClick();
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                next(selection, LoginWithPhoneActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) login.findViewById(R.id.txtphone)).setText("0311 1111111");
        login.findViewById(R.id.lrnnext).performClick();
        Screens.waitFor(() -> login.findViewById(R.id.txtname) != null);
        assertTrue(Screens.visibleTexts(login).contains("Complete your profile"));
        ((EditText) login.findViewById(R.id.txtname)).setText("Sara");
        ((EditText) login.findViewById(R.id.txtage)).setText("22");
        login.findViewById(R.id.rbfemale).performClick();
        login.findViewById(R.id.lrnsave).performClick();
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        next(login, NewMainActivity.class);
        Store.User saved = server.store().user("u923111111111");
        assertEquals(Arrays.asList("Sara", "f", "22", "pk", "+923111111111"),
                Arrays.asList(saved.firstname, saved.gender, saved.age, saved.country, saved.phone));
        assertEquals("Sara", Constants.user.getFirstname());
        assertTrue(login.isFinishing());
    }

    @Test
    public void seededNumberGoesToMainAndShortNumbersAreRefused() {
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.txtphone);
        for (String number : new String[] {"", "12345"}) {
            phone.setText(number);
            login.findViewById(R.id.lrnnext).performClick();
            assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }

        phone.setText("3001234567");
        login.findViewById(R.id.lrnnext).performClick();
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        next(login, NewMainActivity.class);
        assertEquals("u923001234567", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Ayesha", Constants.user.getFirstname());
        assertEquals("velvavan-live-appid", Constants.liveappid);
    }

    @Test
    public void cancellingPermissionDialogAsksWithoutItNextTime() {
        LoginWithPhoneActivity first = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtcancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(first.getSharedPreferences("manolive", 0).getBoolean("permissionallow", true));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions));

        LoginWithPhoneActivity second = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, shadowOf(second).getLastRequestedPermission().requestedPermissions.length);
    }

    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
