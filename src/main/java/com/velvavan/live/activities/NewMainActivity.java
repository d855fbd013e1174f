/*
 * Hosts the two tabs as fragments in R.id.mainframe, tagged "match" and "profile", and keeps them
 * in fields that showmatch and showprofile check to decide between adding and showing. On
 * re-creation the fields are refilled from the fragment manager by tag, so restored fragments are
 * reused rather than added a second time.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvavan.live.R;
import com.velvavan.live.fragments.MatchFragment;
import com.velvavan.live.fragments.ProfileFragment;

/**
 * The main screen: the match deck and the profile tab, switched by the tab bar. It opens on the
 * deck. Each fragment is added the first time its tab is chosen and then only shown or hidden,
 * so the deck keeps its place while the profile is open. On opening it subscribes the signed-in
 * user to the push topics the app's senders post to and the profile tab's logout leaves.
 */
public class NewMainActivity extends AppCompatActivity {
    Fragment matchFragment, profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        findViewById(R.id.maintabmatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmatch();
            }
        });
        findViewById(R.id.maintabprofile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showprofile();
            }
        });

        // Requires a signed-in user, since getCurrentUser() returns null otherwise; the topics are
        // subscribed again on every creation of this screen.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Two shared topics plus three per-user ones; for uid "abc" these are "Supportmsgesabc",
        // "chatmsgabc" and "requestabc".
        for (String topic : new String[]{"brightfern", "Supportmsges", "Supportmsges" + uid, "chatmsg" + uid, "request" + uid}) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }

        matchFragment = getSupportFragmentManager().findFragmentByTag("match");
        profileFragment = getSupportFragmentManager().findFragmentByTag("profile");
        // Only a fresh start adds the deck; after re-creation the restored fragments keep
        // whichever one was shown or hidden.
        if (matchFragment == null) {
            showmatch();
        }
    }

    public void showmatch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added only once; later calls just flip visibility, so each fragment keeps its view and
        // state.
        if (matchFragment == null) {
            matchFragment = new MatchFragment();
            transaction.add(R.id.mainframe, matchFragment, "match");
        }
        transaction.show(matchFragment);
        if (profileFragment != null) {
            transaction.hide(profileFragment);
        }
        // commit() is applied asynchronously, on a later pass of the main thread.
        transaction.commit();
    }

    public void showprofile() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
            transaction.add(R.id.mainframe, profileFragment, "profile");
        }
        transaction.show(profileFragment);
        if (matchFragment != null) {
            transaction.hide(matchFragment);
        }
        transaction.commit();
    }
}
