/*
 * Passes a click on to onSingleClick only if at least MIN_INTERVAL ms of the monotonic
 * elapsed-realtime clock have passed since the last click it accepted.
 */
package com.velvavan.live.util;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a second click arriving within a second of the last one. */
public abstract class Singleclick implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClick starts at 0, so the first click always passes; a dropped click leaves the
        // stamp unchanged.
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
