/*
 * Plain AppCompatActivity subclass; it sets no content view and handles no events.
 */
package com.velvavan.live.activities;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
}
