package com.velvavan.live.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the profile tab; the screen shows only its title (the manifest's label). */
public class PeopleAddActivity extends AppCompatActivity {
}
