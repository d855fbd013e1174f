/*
 * Empty AppCompatActivity subclass: no layout, no state, no callbacks overridden.
 */
package com.velvavan.live.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {
}
