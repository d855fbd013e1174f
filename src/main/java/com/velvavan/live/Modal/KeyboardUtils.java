/*
 * Works out whether the keyboard is showing after each layout pass. It measures how much of the
 * root view lies outside the visible window frame. It calls the listener only when that state
 * changes. Each registered listener remembers its own last state.
 */
package com.velvavan.live.Modal;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells a screen when the soft keyboard opens or closes, from how much of the window it covers. */
public class KeyboardUtils {
    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils() {
    }

    /** The listener hears each change; the keyboard counts as open when it hides over 100 dp. */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        // Turns the 100 dp threshold into pixels; at density 3 the cutoff is 300 px.
        final float density = activity.getResources().getDisplayMetrics().density;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard that is already open is reported on the first layout
            // pass.
            private boolean visible;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // For example, a 2000 px root with a 1200 px frame at density 2.75 gives 800 >
                // 275, so the keyboard counts as open. A frame of zero height never counts as
                // open.
                boolean now = root.getRootView().getHeight() - frame.height() > 100 * density
                        && frame.height() > 0;
                if (now != visible) {
                    visible = now;
                    listener.onToggleSoftKeyboard(now);
                }
            }
        });
    }
}
