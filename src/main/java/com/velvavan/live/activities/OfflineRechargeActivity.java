package com.velvavan.live.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;

/**
 * The offline recharge screen the coin store and the profile tab open: only its title, no action.
 */
public class OfflineRechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_recharge);
    }
}
