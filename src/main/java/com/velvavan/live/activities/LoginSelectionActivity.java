/*
 * Single-button entry screen that hands off to phone login with a fade in place of the default
 * launch animation.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;

/**
 * The way into sign-in; phone login is the only one.
 */
public class LoginSelectionActivity extends AppCompatActivity {
    LinearLayout lrnphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selection);
        lrnphone = findViewById(R.id.lrnphone);
        lrnphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from phone login returns here.
                startActivity(new Intent(LoginSelectionActivity.this, LoginWithPhoneActivity.class));
                // Must follow startActivity to replace that launch's animation.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
