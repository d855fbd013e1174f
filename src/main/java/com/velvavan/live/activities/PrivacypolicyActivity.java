/*
 * Agreement screen whose button records consent in shared preferences and replaces itself with the
 * login selection screen.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;

/**
 * Shows the privacy policy. Agreeing sets the "agree" flag in "manolive" prefs, so the splash
 * goes straight to login selection from then on.
 */
public class PrivacypolicyActivity extends AppCompatActivity {
    Button btnagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        btnagree = findViewById(R.id.btnagree);
        btnagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is MODE_PRIVATE; apply() updates the in-memory prefs at once and writes
                // to disk in the background.
                getSharedPreferences("manolive", 0).edit().putBoolean("agree", true).apply();
                startActivity(new Intent(PrivacypolicyActivity.this, LoginSelectionActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes the policy from the back stack, so Back from login selection
                // does not return here.
                finish();
            }
        });
    }
}
