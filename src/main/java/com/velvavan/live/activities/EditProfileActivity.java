/*
 * Screen with no layout of its own whose one effect is raising a shared static flag.
 */
package com.velvavan.live.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.Modal.Constants;

/**
 * Opened from the profile tab's settings button; the screen shows only its title (the manifest's
 * label). It sets Constants.editprofil, so the profile tab reloads the photo past the cache once.
 */
public class EditProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised on every creation, including re-creation after rotation; nothing here clears it.
        Constants.editprofil = true;
    }
}
