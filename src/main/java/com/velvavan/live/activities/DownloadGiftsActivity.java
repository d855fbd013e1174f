/*
 * Displays the activity_download_gifts layout as a screen and adds no behaviour beyond inflating
 * it in onCreate.
 */
package com.velvavan.live.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;

public class DownloadGiftsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_gifts);
    }
}
