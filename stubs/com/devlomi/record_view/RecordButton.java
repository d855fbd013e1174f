/* Stand-in for the RecordView voice-recorder widget (com.devlomi.record_view, not served): hold to record. */
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** The mic button; hold it to record, the attached RecordView does the rest. */
public class RecordButton extends AppCompatImageView {
    private RecordView recordView;
    private float downX, downY;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) return super.onTouchEvent(event);
        float slop = 80 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (recordView.isLocked()) {
                    recordView.finish();
                } else {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    recordView.start();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recordView.isRecording() && !recordView.isLocked()) {
                    if (downX - event.getRawX() > slop) recordView.cancel();
                    else if (downY - event.getRawY() > slop) recordView.lock();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recordView.isRecording() && !recordView.isLocked()) recordView.finish();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recordView.isRecording()) recordView.cancel();
                return true;
            default:
                return true;
        }
    }
}
