package com.velvavan.live.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Screens;
import com.velvavan.live.activities.ChatActivity;
import com.velvavan.live.activities.NewMainActivity;
import com.velvavan.live.activities.SingleProfileActivity;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MatchFragmentTest {
    BackendServer server;
    NewMainActivity main;
    MatchFragment deck;
    String queued;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty("live.baseurl", server.baseUrl());
        Constants.user = null;
        Constants.users.clear();
        Constants.filter.setGender("both");
        Constants.filter.setCountry("global");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The topic operations firebase-messaging has yet to sync, as it keeps them in its own
     * preferences, read afresh from the file (its first app's: the library holds on to that).
     */
    private static String topicQueue() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_MULTI_PROCESS).getString("topic_operation_queue", "");
    }

    private void open(String uid) {
        queued = topicQueue();
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        deck = (MatchFragment) main.getSupportFragmentManager().findFragmentByTag("match");
        View controls = main.findViewById(R.id.lrncontrols);
        Screens.waitFor(() -> controls.getVisibility() == View.VISIBLE);
    }

    private int top() {
        RecyclerView stack = main.findViewById(R.id.recyler);
        return ((CardStackLayoutManager) stack.getLayoutManager()).getTopPosition();
    }

    private View topCard() {
        RecyclerView stack = main.findViewById(R.id.recyler);
        return stack.getLayoutManager().findViewByPosition(top());
    }

    @Test
    public void deckLikeSkipProfileChatAndReport() {
        open("u923001234567");
        // Ayesha's deck: not herself, not her friends Bilal and Priya, not the blocked Omar and Jake
        assertEquals(3, deck.mainLiveTalents.size());
        assertEquals("1000001", Constants.user.getUniqid());
        Screens.waitFor(() -> topicQueue().length() > queued.length()); // written out on another thread
        String topics = topicQueue().substring(queued.length()); // what opening the main screen asked for
        for (String topic : new String[]{"brightfern", "Supportmsges", "Supportmsgesu923001234567", "chatmsgu923001234567", "requestu923001234567"}) {
            assertTrue(topics, ("," + topics + ",").contains(",S!" + topic + ","));
        }
        User first = deck.mainLiveTalents.get(0);
        assertEquals("f", first.getGender());
        Screens.waitFor(() -> topCard() != null);
        assertTrue(Screens.visibleTexts(main).contains(first.getFirstname()));

        main.findViewById(R.id.lottianimation).performClick();
        Screens.waitFor(() -> top() == 1 && !server.pushes("request" + first.getFirebaseid()).isEmpty());
        // Emily had asked first, so her request turns into a friendship
        assertTrue(server.store().pendingRequest("u923001234567", first.getFirebaseid()) != null
                || server.store().areFriends("u923001234567", first.getFirebaseid()));
        assertEquals("Send You Friend Request", server.pushes("request" + first.getFirebaseid()).get(0).data.optString("msg"));
        assertNull(server.pushes("request" + first.getFirebaseid()).get(0).authorization); // the push key stays on the server

        main.findViewById(R.id.close).performClick();
        Screens.waitFor(() -> top() == 2 && topCard() != null);
        User third = deck.mainLiveTalents.get(2);
        topCard().performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleProfileActivity.class.getName(), profile.getComponent().getClassName());
        SingleProfileActivity single = Robolectric.buildActivity(SingleProfileActivity.class, profile).setup().get();
        List<String> texts = Screens.visibleTexts(single);
        assertTrue(texts.toString(), texts.contains(third.getFirstname()) && texts.contains(third.getDob() + " Year Old")
                && texts.contains(third.getCountry().toUpperCase()));

        main.findViewById(R.id.followsingle).performClick();
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(third.getFirebaseid(), chat.getStringExtra("sendid"));

        main.findViewById(R.id.imgreport).performClick();
        deck.alertDialog.findViewById(R.id.lrnfake).performClick();
        Screens.waitFor(() -> !server.store().reports.isEmpty());
        Store.Report report = server.store().reports.get(0);
        assertEquals(third.getFirebaseid() + " Fake Account", report.user + " " + report.reason);
    }

    private List<String> filtered(String gender, String country) {
        Constants.filter.setGender(gender);
        Constants.filter.setCountry(country);
        deck.mainLiveTalents.clear();
        deck.count = 0;
        deck.getlist();
        Screens.waitFor(() -> deck.lrncontrols.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (User u : deck.mainLiveTalents) {
            names.add(u.getFirstname());
        }
        return names;
    }

    @Test
    public void filterByGenderAndCountryFemaleFirstAndLikeOnEmptyDeck() {
        open("u923211234567");
        // Bilal: Ayesha is a friend, Omar is blocked by the server; "both" alternates f and m, f first
        List<String> genders = new ArrayList<>();
        for (User u : deck.mainLiveTalents) {
            genders.add(u.getGender());
        }
        assertEquals(List.of("f", "m", "f", "m", "f"), genders);
        deck.lrncontrols.setVisibility(View.GONE);
        assertEquals(List.of("Priya"), filtered("f", "in"));
        deck.lrncontrols.setVisibility(View.GONE);
        List<String> men = filtered("m", "global");
        assertTrue(men.toString(), men.size() == 2 && men.containsAll(List.of("Rahul", "Jake")));
        deck.lrncontrols.setVisibility(View.GONE);
        assertEquals(List.of("Fatima"), filtered("both", "ae"));

        deck.lrncontrols.setVisibility(View.GONE);
        assertEquals(List.of(), filtered("f", "zz"));
        main.findViewById(R.id.lottianimation).performClick();
        main.findViewById(R.id.followsingle).performClick();
        main.findViewById(R.id.imgreport).performClick();
        Screens.waitFor(() -> true);
        assertTrue(server.store().friendRequests.stream().noneMatch(q -> q.senderuid.equals("u923211234567")));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(deck.alertDialog); // no one to report
    }

    @Test
    public void nextPageLoadsAFewCardsBeforeTheEnd() {
        for (int i = 0; i < 40; i++) {
            Store.User u = new Store.User();
            u.id = "9" + i;
            u.uid = "uextra" + i;
            u.firstname = "Extra" + i;
            u.gender = "m";
            u.country = "gb";
            u.image = server.baseUrl() + "uploads/avatar-u13105550188.png";
            server.store().users.add(u);
        }
        open("u923001234567");
        // first page: 30 rows less herself and her two friends; 27 > 20, so the next page is
        // asked for when card 27 - 8 comes up
        assertEquals(27, deck.mainLiveTalents.size());
        for (int i = 0; i < 18; i++) {
            main.findViewById(R.id.close).performClick();
            int next = i + 1;
            Screens.waitFor(() -> top() == next);
        }
        assertEquals(27, deck.mainLiveTalents.size());
        main.findViewById(R.id.close).performClick();
        Screens.waitFor(() -> deck.mainLiveTalents.size() > 27);
        assertEquals(30, deck.count);
        assertEquals("Extra39", deck.mainLiveTalents.get(deck.mainLiveTalents.size() - 1).getFirstname());
    }
}
