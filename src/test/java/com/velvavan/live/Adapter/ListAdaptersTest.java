/*
 * Drives the app's list adapters inside a Robolectric activity. Each adapter is put in a
 * RecyclerView, its second row (position 1) is read and tapped, and the shared listener records
 * every position it is told of. The first test checks row binding and that every tap arrives as
 * position 1. The second signs in, seeds a chat room in the database and follows the intents a
 * friend row starts. The third checks the live-history filter on start time and the duration total
 * it reports.
 */
package com.velvavan.live.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Friend;
import com.velvavan.live.Modal.Boosted;
import com.velvavan.live.Modal.FriendRequestModal;
import com.velvavan.live.Modal.GiftModal;
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.Modal.User;
import com.velvavan.live.Modal.Viewer1;
import com.velvavan.live.R;
import com.velvavan.live.Screens;
import com.velvavan.live.activities.ChatActivity;
import com.velvavan.live.activities.SingleProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    /**
     * Every item carries this thumb URL; the tests read only texts and clicks, never the loaded
     * image.
     */
    private static final String PHOTO = "http://127.0.0.1:1/photo.png";
    /**
     * Positions given to onPositionClicked, in tap order; the first test makes eleven taps, all on
     * position 1, and expects eleven 1s.
     */
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Long clicks are ignored, so only taps reach clicked.
     */
    private final ItemClickListener1 listener = new ItemClickListener1() {
        @Override
        public void onPositionClicked(View v, int position) {
            clicked.add(position);
        }

        @Override
        public void onLongClicked(int position) {
        }
    };

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity; secondRow
     * replaces its content view on every call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Shows the adapter's rows in a list on a screen and returns the second row. */
    private View secondRow(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Rows are laid out on the main looper, so this waits for both to exist; every list given
        // here has exactly two items.
        Screens.waitFor(() -> list.getChildCount() == 2);
        return list.getChildAt(1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Start and end are epoch seconds passed as strings; the other arguments are fixed filler.
     */
    private static Livesingle live(String title, long start, long end) {
        return new Livesingle("1", "u1", title, "" + start, "" + end, "live", "0", "s1", PHOTO, "1");
    }

    /**
     * isfriend drives the follow label: the friend in the first test's list must read Pending.
     */
    private static User user(String name, String uniqid, String country, boolean friend) {
        User user = new User();
        user.setFirstname(name);
        user.setUniqid(uniqid);
        user.setCountry(country);
        user.setIsfriend(friend);
        user.setThumb(PHOTO);
        return user;
    }

    @Test
    public void rowsShowTheirItemsAndReportClicks() {
        // Evening runs from 100 to 3825, which is 3725 s, shown by the history row as 01:02:05.
        ArrayList<Livesingle> streams = new ArrayList<>(Arrays.asList(live("Morning", 0, 60), live("Evening", 100, 3825)));
        View row = secondRow(new AudioHostLiveAdapter(null, streams, listener));
        assertEquals("Evening", text(row, R.id.txttitle));
        row.performClick();
        row = secondRow(new MainHostLiveAdapter(null, streams, listener));
        assertEquals("Evening", text(row, R.id.txttitle));
        row.performClick();
        row = secondRow(new LiveHistoryAdapter(null, streams, listener));
        assertEquals("Duration 01:02:05", text(row, R.id.txttime));

        ArrayList<Boosted> boosted = new ArrayList<>(Arrays.asList(new Boosted("Ana", PHOTO, "22", "pk"), new Boosted("Bilal", PHOTO, "25", "in")));
        row = secondRow(new BoostedAdapter(null, boosted, listener));
        assertEquals("25 Years", text(row, R.id.txtage));
        row.findViewById(R.id.btnmsg).performClick();
        // The album adapter takes the same Boosted list; only its row tap is checked.
        secondRow(new SinglealbumshowAdapter(null, boosted, listener)).performClick();

        ArrayList<User> users = new ArrayList<>(Arrays.asList(user("Ana", "101", "pk", false), user("Bilal", "102", "in", true)));
        row = secondRow(new UserAdapter(null, users, listener));
        assertEquals("ID 102", text(row, R.id.txtaddress));
        assertEquals("Pending", text(row, R.id.txtfollow));
        row.findViewById(R.id.txtfollow).performClick();
        row = secondRow(new RankingAdapter(null, users, listener));
        assertEquals("Bilal", text(row, R.id.txtname));
        row.performClick();
        row = secondRow(new OnlineuserAdapter(null, users, listener));
        assertEquals("in", text(row, R.id.txtaddress));
        row.findViewById(R.id.btnadd).performClick();
        row = secondRow(new TopupAdapter(null, users, listener));
        assertEquals("Bilal", text(row, R.id.txtName));
        row.findViewById(R.id.imgmsg).performClick();

        ArrayList<FriendRequestModal> requests = new ArrayList<>(Arrays.asList(
                new FriendRequestModal("Ana", PHOTO, false), new FriendRequestModal("Bilal", PHOTO, true)));
        // A confirmed request reads Confirmed and hides delete. When the same holder is rebound to
        // a pending item, Confirm must come back, enabled and with delete visible, so binding has
        // to reset every state it changes.
        View request = secondRow(new RequestAdapter(null, requests, listener));
        assertEquals("Confirmed", text(request, R.id.btnconfirm));
        assertEquals(View.GONE, request.findViewById(R.id.btndelete).getVisibility());
        request.findViewById(R.id.btnconfirm).performClick();
        requests.set(1, new FriendRequestModal("Cara", PHOTO, false)); // the same holder shows a pending one
        ((RecyclerView) request.getParent()).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged rebinds on a later layout pass, so the wait is on the very view
        // read before.
        Screens.waitFor(() -> "Cara".equals(text(request, R.id.txtname)));
        assertEquals("Confirm", text(request, R.id.btnconfirm));
        assertTrue(request.findViewById(R.id.btnconfirm).isEnabled());
        assertEquals(View.VISIBLE, request.findViewById(R.id.btndelete).getVisibility());

        // Only the viewer whose type is promonthly is expected to show the tajpro badge.
        row = secondRow(new ViewerAdapter1(null, new ArrayList<>(Arrays.asList(
                new Viewer1("u1", PHOTO, "basicmonthly", "Ana", 11), new Viewer1("u2", PHOTO, "promonthly", "Bilal", 12))), listener));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tajpro).getVisibility());
        row.performClick();

        // Gift rows report taps from their image, not from the whole row.
        row = secondRow(new GiftsAdapter(null, new ArrayList<>(Arrays.asList(
                new GiftModal("Rose", R.drawable.flowerimg, 80, "rose.json"), new GiftModal("Kiss", R.drawable.lipstick, 120, "kiss.json"))), listener));
        row.findViewById(R.id.img).performClick();

        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), clicked);
    }

    @Test
    public void friendsMessageTapOpensTheChatRoomFromTheDatabaseAndPhotoTapTheProfile() {
        FirebaseAuth.getInstance().signInWithCustomToken("u923001234567");
        // The friends path is keyed by the uid signed in on the line above.
        DatabaseReference friends = FirebaseDatabase.getInstance().getReference("friends/u923001234567");
        // Cleared first, so the only room under this uid is the one seeded next.
        friends.removeValue();
        // The chat intent's roomid must be this stored value, not a new one.
        friends.child("u923211234567/roomid").setValue("rmdSaved");
        ArrayList<Friend> list = new ArrayList<>(Arrays.asList(
                new Friend("u12025550143", "Emily", "emily", PHOTO, "Active"),
                new Friend("u923211234567", "Bilal", "bilal", PHOTO, "Last seen 5 min")));
        FriendsAdapter adapter = new FriendsAdapter(activity, list, listener);
        View row = secondRow(adapter);
        assertEquals("Last seen 5 min", text(row, R.id.txtactive));
        // 5400 s is 1.5 h and reads 1 Hours, so the count is truncated; 86400 s is exactly one
        // day.
        assertEquals("1 Hours", adapter.getIntervalTime(5400));
        assertEquals("1 Days", adapter.getIntervalTime(86400));

        row.findViewById(R.id.lrnmsg).performClick();
        // The room id is read from the database asynchronously, so the started activity is waited
        // for rather than checked at once.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("rmdSaved", chat.getStringExtra("roomid"));
        assertEquals("u923211234567", chat.getStringExtra("sendid"));

        // The photo tap starts the profile straight away and leaves the tapped friend in
        // Constants.singleruserview.
        row.findViewById(R.id.img).performClick();
        assertEquals(SingleProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bilal", Constants.singleruserview.getFirstname());
        assertEquals("u923211234567", Constants.singleruserview.getFirebaseid());
    }

    @Test
    public void liveHistoryFiltersByStartAndSumsShownDurations() {
        ArrayList<Livesingle> streams = new ArrayList<>(Arrays.asList(live("a", 1000, 1100), live("b", 1500, 1560), live("c", 3000, 3400)));
        LiveHistoryAdapter adapter = new LiveHistoryAdapter(null, streams, listener);
        // With no filter the total covers all three: 100 + 60 + 400 = 560 s.
        assertEquals(560, adapter.gettime());

        // The bounds appear to be in milliseconds against starts in seconds: a (1000 s) and c
        // (3000 s) fall exactly on them and must be dropped, leaving only b's 60 s, so both bounds
        // are exclusive.
        adapter.getFilter().filter("1000000,3000000");
        Screens.waitFor(() -> adapter.getcount() == 1);
        assertEquals(60, adapter.gettime());

        // An empty constraint brings all three back; filtering runs off the main thread and
        // publishes through the looper, hence the waits.
        adapter.getFilter().filter("");
        Screens.waitFor(() -> adapter.getcount() == 3);
        // Only checked to exceed the filtered 60 s.
        assertTrue(adapter.gettime() > 60);
    }
}
