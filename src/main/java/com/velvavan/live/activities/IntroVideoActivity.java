/*
 * Shows the intro video layout and adds no behaviour of its own.
 */
package com.velvavan.live.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;

public class IntroVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video);
    }
}
