/*
 * Creates the app-open ad manager once per process, before any activity starts, so it sees the
 * first foreground start.
 */
package com.velvavan.live;

import android.app.Application;

/** The app's process: it starts the app-open ad manager. */
public class LiveApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
