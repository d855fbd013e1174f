package com.velvavan.live.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velvavan.live.R;
import com.velvavan.live.fragments.MatchFragment;

/**
 * The main screen: the match deck and the profile tab, switched by the tab bar. It opens on the
 * deck. Each fragment is added the first time its tab is chosen and then only shown or hidden,
 * so the deck keeps its place while the profile is open.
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

        matchFragment = getSupportFragmentManager().findFragmentByTag("match");
        profileFragment = getSupportFragmentManager().findFragmentByTag("profile");
        // the profile tab comes with ProfileFragment, once the screens it opens are in the build
        if (matchFragment == null) {
            showmatch();
        }
    }

    public void showmatch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (matchFragment == null) {
            matchFragment = new MatchFragment();
            transaction.add(R.id.mainframe, matchFragment, "match");
        }
        transaction.show(matchFragment);
        if (profileFragment != null) {
            transaction.hide(profileFragment);
        }
        transaction.commit();
    }
}
