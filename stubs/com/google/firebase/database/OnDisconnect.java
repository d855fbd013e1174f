/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;

/** Records the operation; it runs only when FirebaseDatabase.goOffline() is called. */
public class OnDisconnect {
    private final FirebaseDatabase db;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public Task<Void> removeValue() {
        db.addRemoveOnDisconnect(path);
        // Completes at once; the real task waits for server acknowledgement.
        return Tasks.forResult(null);
    }
}
