package com.velvavan.live.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Screens;
import com.velvavan.live.activities.LiveStreaminInfoActivity;
import com.velvavan.live.activities.LoginSelectionActivity;
import com.velvavan.live.activities.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    BackendServer server;
    NewMainActivity main;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        Constants.user = null;
        Constants.friends.clear();
        Constants.vipendtime = 0;
        Constants.Stream_TYPE = "streaming";
        FirebaseAuth.getInstance().signInWithCustomToken("u923001234567");
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.waitFor(() -> Constants.user != null);
        main.findViewById(R.id.maintabprofile).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.txtviptime) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String open(int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getShortClassName().replaceAll(".*\\.", "") : next.getAction();
    }

    @Test
    public void showsServerDataEveryRowOpensItsScreenAndLogout() {
        TextView friends = main.findViewById(R.id.txtfrndscount), viptime = main.findViewById(R.id.txtviptime);
        Screens.waitFor(() -> friends.length() > 0 && viptime.length() > 0);
        List<String> texts = Screens.visibleTexts(main);
        // Ayesha: level 12, 5400 coins, a 30-day VIP bought 5 days ago, friends Bilal and Priya
        assertTrue(texts.toString(), texts.containsAll(List.of("Ayesha", "1000001", "Level 12", "5.4k", "2")));
        // the app's clock (Robolectric's) may stand a little behind the server's
        assertTrue(viptime.getText().toString(), viptime.getText().toString().matches("Expire in 2[45] Days \\d+ hours"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lrncashouts).getVisibility());

        int[] rows = {R.id.lrnsubcribe, R.id.txtvipstore, R.id.lrnofflinerecharge, R.id.lrnanalitical,
                R.id.lrngiftanalitical, R.id.lrnfollowers, R.id.lrnsupport, R.id.lrnmsgs, R.id.lrnblock,
                R.id.lrnstore, R.id.policy, R.id.lrncashouts, R.id.lrnalbum, R.id.txtgotoearn, R.id.setting,
                R.id.lrnwallet, R.id.shareapp, R.id.rateus};
        StringBuilder screens = new StringBuilder();
        for (int row : rows) {
            screens.append(open(row)).append(' ');
        }
        assertEquals("VipPriviligesActivity VipPriviligesActivity OfflineRechargeActivity AnalyticsActivity "
                + "GiftinganaliticsActivity PeopleAddActivity CustomerCareActivity MessagesManActivity BlockActivity "
                + "StoreActivity PrivacypolicyActivity CashoutActivity AlbumActivity EarnwithusformActivity "
                + "EditProfileActivity WalletActivity android.intent.action.CHOOSER android.intent.action.VIEW ",
                screens.toString());

        main.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginSelectionActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Constants.user);

        FirebaseAuth.getInstance().signInWithCustomToken("u923211234567"); // Bilal: no VIP
        NewMainActivity next = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        next.findViewById(R.id.maintabprofile).performClick();
        Screens.waitFor(() -> "No Data Found ".equals(ShadowToast.getTextOfLatestToast())); // the server's answer
        assertEquals("", ((TextView) next.findViewById(R.id.txtviptime)).getText().toString());
    }

    @Test
    public void goLiveRefusedWhileStreamingIsBlocked() {
        Constants.Stream_TYPE = "blockstreaming";
        main.findViewById(R.id.txtgolive).performClick();
        assertEquals("Your Streaming Block from Admin", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.txtstartaudio).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        Constants.Stream_TYPE = "streaming";
        main.findViewById(R.id.txtstartaudio).performClick();
        Intent audio = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveStreaminInfoActivity.class.getName(), audio.getComponent().getClassName());
        assertTrue(audio.getBooleanExtra("isaudio", false));
    }
}
