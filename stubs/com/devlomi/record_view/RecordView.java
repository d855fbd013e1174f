/* Stand-in for the RecordView voice-recorder widget (com.devlomi.record_view, not served): hold to record. */
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip shown while the button is held: the elapsed time and "slide to cancel". It turns the
 * button's gestures into OnRecordListener calls: press starts, slide left cancels, slide up locks
 * (a later tap finishes), release finishes, or reports a press under one second.
 */
public class RecordView extends LinearLayout {
    private final TextView time, hint;
    private OnRecordListener listener;
    private long startedAt = -1;
    private boolean locked;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            time.setText(String.format("%d:%02d", s / 60, s % 60));
            postDelayed(this, 1000);
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        time = new TextView(context);
        hint = new TextView(context);
        addView(time);
        addView(hint);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    boolean isRecording() {
        return startedAt >= 0;
    }

    boolean isLocked() {
        return locked;
    }

    void start() {
        startedAt = SystemClock.elapsedRealtime();
        locked = false;
        time.setText("0:00");
        hint.setText("  < slide to cancel");
        post(tick);
        if (listener != null) listener.onStart();
    }

    void lock() {
        locked = true;
        hint.setText("  tap the mic to send");
        if (listener != null) listener.onLock();
    }

    void cancel() {
        stopClock();
        if (listener != null) listener.onCancel();
    }

    void finish() {
        long elapsed = SystemClock.elapsedRealtime() - startedAt;
        stopClock();
        if (listener == null) return;
        // limitReached is always false here because this stub has no time limit. The library's
        // RecordView reports true when its set limit ends a recording.
        if (elapsed < 1000) listener.onLessThanSecond();
        else listener.onFinish(elapsed, false);
    }

    private void stopClock() {
        startedAt = -1;
        locked = false;
        removeCallbacks(tick);
    }
}
