/*
 * Tests account screens end to end against an in-process BackendServer, whose Store the tests edit
 * directly to seed server state and later inspect it. signIn starts the server before each test,
 * points the app at it, signs in ME and sets Constants.user to ME as a promonthlyhost with 5400
 * coins. Tests then overwrite that user, or its server record, as they need. Screens are built
 * from intents with Robolectric. The helpers at the end read texts and RecyclerView rows, press
 * dialog buttons and give local midnight and month start in epoch seconds for seeding.
 */
package com.velvavan.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;

import backend.BackendServer;
import backend.Store;

/** Cash-out, live and gift analytics, blocked users, VIP, store and wallet, and the static screens (jobs 4, 11-15, 20). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String ME = "u923001234567"; // Ayesha in the seed
    private BackendServer server;
    private Store store;

    @Before
    public void signIn() {
        server = BackendServer.start(0);
        store = server.store();
        System.setProperty("live.baseurl", server.baseUrl());
        FirebaseAuth.getInstance().signInWithCustomToken(ME);
        me(5400, "promonthlyhost");
        // Constants is static and outlives a test, so the VIP window is reset here.
        Constants.vipstarttime = Constants.vipendtime = 0;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cashOutShowsMonthAndHistoryRequestsAndRemoves() {
        // The server record and the local Constants.user are both set to 150000 coins; the screen
        // shows the local one as 150.0k.
        store.user(ME).coin = 150000;
        me(150000, "host");
        // ME's seeded streams are dropped so that only the two below count.
        store.streams.removeIf(s -> s.uid.equals(ME));
        long now = Store.now();
        stream(now - 60 - 5400, now - 60); // 1 h 30 this month
        stream(monthStart() - 7200, monthStart() - 1); // ended last month: not counted
        // The seed already holds one cashout, first in the list; its row shows the tw invoice
        // prefix and its 1000 diamonds.
        Store.Cashout old = store.cashouts.get(0);
        CashoutActivity a = open(CashoutActivity.class);
        // 01:30 is hours:minutes of the 5400 s stream this month.
        Screens.waitFor(() -> "01:30".equals(text(a, R.id.txtprogresstime)) && rows(a) == 1);
        assertEquals("150.0k", text(a, R.id.txtprogressdimond));
        View row = row(a, 0);
        assertEquals("Invoice tw" + old.id, text(row, R.id.invoiceidone));
        assertEquals("1000 ", text(row, R.id.headingdiamondsidone));
        // The date comes from the stored epoch seconds times 1000, in the default zone and locale.
        assertEquals(new SimpleDateFormat("MMMM d, yyyy").format(new Date(old.time * 1000)), text(row, R.id.dateidone));
        assertTrue(a.findViewById(R.id.btncashout).isEnabled());

        a.findViewById(R.id.btncashout).performClick();
        // yes() presses the positive button of the latest appcompat dialog, here the confirmation.
        yes();
        // A request takes the full balance: the server records 150000 and zeroes the coins, then
        // the screen empties the total and disables the button.
        Screens.waitFor(() -> store.cashouts.size() == 2);
        assertEquals(150000, store.cashouts.get(1).dimonds);
        assertEquals(0, store.user(ME).coin);
        Screens.waitFor(() -> Constants.user.getCoin() == 0 && text(a, R.id.txtprogressdimond).isEmpty());
        assertFalse(a.findViewById(R.id.btncashout).isEnabled());
        RecyclerView history = a.findViewById(R.id.recyler);
        Screens.waitFor(() -> history.getAdapter().getItemCount() == 2); // the new request is listed

        // Removing the old request gives its 1000 diamonds back to both the server record and
        // Constants.user.
        row(a, 0).findViewById(R.id.txtstatus).performClick();
        yes();
        Screens.waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertFalse(store.cashouts.contains(old));
        assertEquals(1000, store.user(ME).coin);
        assertEquals(1000, Constants.user.getCoin()); // given back, as on the server
        assertEquals("1.0k", text(a, R.id.txtprogressdimond));
    }

    @Test
    public void cashOutStaysClosedAtTheThreshold() {
        // Exactly 100000 coins keeps the button disabled, so the threshold must be exceeded, not
        // just met.
        me(100000, "host");
        assertFalse(open(CashoutActivity.class).findViewById(R.id.btncashout).isEnabled());
    }

    @Test
    public void liveAnalyticsListsTheHostsStreamsAndNarrowsToTodayAndTheMonth() {
        store.streams.removeIf(s -> s.uid.equals(ME));
        stream(dayStart() + 2, dayStart() + 2 + 600); // today, 10 min
        stream(dayStart() - 2, dayStart() - 2 + 3600); // before midnight, 1 h
        stream(monthStart() - 2, monthStart() - 2 + 1800); // last month, 30 min
        AnalyticsActivity a = open(AnalyticsActivity.class);
        RecyclerView list = a.findViewById(R.id.recyler);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // 10 + 60 + 30 min gives the total of 01:40:00.
        assertEquals("Total Lives   : 3", text(a, R.id.txttotal));
        assertEquals("Total Time   : 01:40:00", text(a, R.id.txttotaltime));

        a.findViewById(R.id.txttoday).performClick();
        Screens.waitFor(() -> "Total Lives   : 1".equals(text(a, R.id.txttotal)) && rows(a) == 1);
        assertEquals("Total Time   : 00:10:00", text(a, R.id.txttotaltime));
        assertEquals("Duration 00:10:00", text(row(a, 0), R.id.txttime));

        a.findViewById(R.id.txtmonth).performClick();
        boolean firstOfMonth = monthStart() >= dayStart(); // then yesterday was last month
        // On the first of a month the stream just before midnight belongs to last month, leaving
        // only today's 10 min; otherwise the month also holds it, 1 h 10 min.
        Screens.waitFor(() -> text(a, R.id.txttotal).equals(firstOfMonth ? "Total Lives   : 1" : "Total Lives   : 2"));
        assertEquals(firstOfMonth ? "Total Time   : 00:10:00" : "Total Time   : 01:10:00", text(a, R.id.txttotaltime));
    }

    @Test
    public void blockedUserIsUnblocked() {
        // The block is seeded straight into the database under Blocked, ME and the blocked uid;
        // the screen must list that user's name and id.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference()
                .child("Blocked").child(ME).child("u13105550188");
        node.setValue("k");
        BlockActivity a = open(BlockActivity.class);
        Screens.waitFor(() -> rows(a) == 1);
        View row = row(a, 0);
        assertEquals("Jake", text(row, R.id.txtname));
        assertEquals("1000008", text(row, R.id.txtid));
        assertEquals("Unblock", text(row, R.id.txtlevel));

        row.findViewById(R.id.txtlevel).performClick();
        Screens.waitFor(() -> rows(a) == 0);
        assertEquals("Unblock Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(store.blocks.isEmpty());
        // Starts as a sentinel so that a null value read back can be told apart from no answer
        // yet.
        Object[] value = {"unread"};
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        Screens.waitFor(() -> !"unread".equals(value[0]));
        assertNull(value[0]);
    }

    @Test
    public void giftTotalsForTodayAndMonth() {
        store.giftings.removeIf(g -> g.receiveruid.equals(ME));
        gift("hearts", Store.now() - 5);
        gift("emoji3", Store.now() - 5);
        gift("sticker", Store.now() - 5); // not in the price table: 0
        ActivityController<GiftinganaliticsActivity> screen = Robolectric.buildActivity(GiftinganaliticsActivity.class).setup();
        GiftinganaliticsActivity a = screen.get();
        // Today's total: the first two gifts make 510.
        Screens.waitFor(() -> "Total Gifts   : 510".equals(text(a, R.id.txttotal)));

        // A rose stamped exactly at month start brings the month to 720, so the month window
        // includes its first second.
        gift("rose", monthStart());
        a.findViewById(R.id.txtmonth).performClick();
        Screens.waitFor(() -> "Total Gifts   : 720".equals(text(a, R.id.txttotal)));
        // Counted before the pause and resume, for comparison after the reload.
        long threads = Screens.volleyThreads();
        screen.pause().resume(); // back on the month tab: still its total
        Screens.waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("Total Gifts   : 720", text(a, R.id.txttotal));
        assertEquals(threads, Screens.volleyThreads()); // the reload starts no queue of its own
        a.findViewById(R.id.txttoday).performClick();
        // On the first of a month the rose also falls within today, so today reads 720; otherwise
        // 510.
        Screens.waitFor(() -> text(a, R.id.txttotal).equals(monthStart() >= dayStart() ? "Total Gifts   : 720" : "Total Gifts   : 510"));
    }

    @Test
    public void giftWindowsStartAtMidnightAndTheFirstOfTheMonth() {
        store.giftings.removeIf(g -> g.receiveruid.equals(ME));
        // A gift exactly at midnight counts for both today and the month, 500, while one a second
        // before month start counts for neither.
        gift("hearts", dayStart());
        gift("rose", monthStart() - 1); // last month
        GiftinganaliticsActivity a = open(GiftinganaliticsActivity.class);
        Screens.waitFor(() -> "Total Gifts   : 500".equals(text(a, R.id.txttotal)));
        a.findViewById(R.id.txtmonth).performClick();
        Screens.waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("Total Gifts   : 500", text(a, R.id.txttotal));
    }

    @Test
    public void vipPlansArePurchasedWithReferenceCode() {
        // Switches to a second seeded user, a host whose server record and Constants.user both get
        // 70000 coins.
        FirebaseAuth.getInstance().signInWithCustomToken("u919876543210"); // Priya, a host
        store.user("u919876543210").coin = 70000;
        Constants.user = user("u919876543210", "Priya", 70000, "host");
        VipPriviligesActivity a = open(VipPriviligesActivity.class);
        assertTrue(Screens.visibleTexts(a).contains("Priya"));
        a.findViewById(R.id.btnpro).performClick();
        assertEquals("20k", text(a, R.id.txtonemonth));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardpro).getVisibility());
        a.findViewById(R.id.btncontinue).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lrnpackges).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.scrolprevilg).getVisibility());

        // With enough coins, choosing a plan first asks for a reference code; the code typed is
        // stored as the VIP's agencyid.
        a.findViewById(R.id.cardonemonth).performClick();
        android.app.AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reference Code", shadowOf(code).getTitle().toString());
        ((EditText) shadowOf(code).getView()).setText("agency7");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "promonthlyhost".equals(Constants.user.getType()));
        Store.Vip vip = store.vips.get(store.vips.size() - 1);
        assertEquals("promonthlyhost agency7", vip.name + " " + vip.agencyid);
        // The screen copies the new VIP's start and end from the server into Constants.
        assertEquals(vip.start + " " + vip.end, Constants.vipstarttime + " " + Constants.vipendtime);
        assertEquals("You Successfully Purchase Vip ", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, store.user("u919876543210").coin); // the host plan costs the pro price

        VipStoreActivity old = open(VipStoreActivity.class);
        clickText(old, "Basic VIP: 3 Months"); // 50,000: all that is left
        Screens.waitFor(() -> "basicthreemonth".equals(Constants.user.getType()));
        assertEquals("basicthreemonth", store.user("u919876543210").type);
        assertEquals(0, store.user("u919876543210").coin);
        int plans = store.vips.size();
        // With 0 coins left, the next purchase is refused with the No Data Found toast, no VIP is
        // added and the type stays.
        clickText(old, "Basic VIP: 1 Month");
        Screens.waitFor(() -> "No Data Found ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(plans, store.vips.size());
        assertEquals("basicthreemonth", store.user("u919876543210").type);
    }

    @Test
    public void vipNeedsMoreCoinsThanThePrice() {
        // 10000 coins is below the plan price, so the screen only toasts and never shows the code
        // dialog; the store keeps its one seeded VIP.
        me(10000, "user");
        VipPriviligesActivity a = open(VipPriviligesActivity.class);
        a.findViewById(R.id.btncontinue).performClick();
        a.findViewById(R.id.cardonemonth).performClick();
        assertEquals("Low Coin Need to purchase first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, store.vips.size());
    }

    @Test
    public void walletRechargesThroughTheStore() {
        WalletActivity wallet = open(WalletActivity.class);
        // The 5400 coins that signIn put in Constants.user.
        assertEquals("5400", text(wallet, R.id.txtcurrent));
        clickText(wallet, "Recharge");
        // follow reads the started intent, checks its target and builds that activity from it.
        StoreActivity storeScreen = (StoreActivity) follow(wallet, StoreActivity.class);
        storeScreen.findViewById(R.id.lrnwatchad).performClick();
        // No ad has loaded here, so watching an ad only toasts.
        assertEquals("No ads Available Right Now", ShadowToast.getTextOfLatestToast());
        storeScreen.findViewById(R.id.lrnbasic300).performClick();
        Activity recharge = follow(storeScreen, OfflineRechargeActivity.class);
        assertTrue(Screens.visibleTexts(recharge).contains("Offline Recharge"));
        Screens.waitFor(() -> rows(recharge) == 3); // the top-up agents
    }

    @Test
    public void staticScreensShowTheirContent() {
        assertTrue(Screens.visibleTexts(open(IntroVideoActivity.class)).contains("Intro Video"));
        assertTrue(Screens.visibleTexts(open(DimondCalculationActivity.class)).contains("Diamond Calculation"));
        assertTrue(Screens.visibleTexts(open(DownloadGiftsActivity.class)).contains("Download Gifts"));
    }

    // ---- helpers

    private void me(long coin, String type) {
        // Replaces the static Constants.user only; the server record's coins stay as they were
        // unless a test sets them too.
        Constants.user = user(ME, "Ayesha", coin, type);
    }

    private User user(String uid, String name, long coin, String type) {
        // Both thumb fields take the server's thumb for that uid; every other field is fixed.
        String thumb = store.user(uid).thumb;
        return new User("1", name, "", thumb, thumb, "", "f", "24", coin, "1000001", type, "pk", "Active", uid, 12, 500);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Built from an explicit intent and taken through create, start and resume by setup.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void clickText(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case; the
        // first match is tapped, and a missing label makes get(0) throw.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void yes() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        // Counts laid-out child views, not adapter items, so only rows currently on screen are
        // counted.
        return ((RecyclerView) a.findViewById(R.id.recyler)).getChildCount();
    }

    private static View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.recyler)).getChildAt(i);
    }

    private void stream(long start, long end) {
        Store.Stream s = new Store.Stream();
        // Added straight to the server store as ended, with times in epoch seconds.
        s.id = store.nextId(); s.uid = ME; s.starttime = start; s.endtime = end; s.status = "ended";
        s.thumb = store.user(ME).thumb;
        store.streams.add(s);
    }

    private void gift(String name, long time) {
        // The returned record's time is overwritten so that a test can place the gift at the edge
        // of a window.
        store.addGifting(ME, "u923211234567", name, "").time = time;
    }

    private static long dayStart() {
        Calendar c = Calendar.getInstance();
        // set leaves the milliseconds as they were; dividing by 1000 drops them, giving local
        // midnight in whole seconds.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        // Day 1 at 00:00:00 local time, in seconds, by the same truncation.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }
}
