/* Stand-in for the RecordView voice-recorder widget (com.devlomi.record_view, not served): hold to record. */
package com.devlomi.record_view;

/** What the record button reports; the app does the recording itself. */
public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();

    void onLock();
}
