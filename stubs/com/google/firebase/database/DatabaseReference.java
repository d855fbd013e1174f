/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.*;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, Collections.unmodifiableList(path), 0);
    }

    /** Accepts a single key or a slash-separated path such as "a/b/c". */
    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> p = new ArrayList<>(path);
        for (String seg : pathString.split("/")) {
            if (seg.isEmpty()) continue;
            Values.checkKey(seg, pathString);
            p.add(seg);
        }
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() {
        return child(db.nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        // The write lands in the tree at once and the task is already complete; the real task
        // completes only when the server confirms the write.
        db.write(path, Values.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        db.write(path, null);
        return Tasks.forResult(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(db, path);
    }

    @Override
    public String toString() {
        // Gives only the path; the real method returns the full database URL.
        return "/" + String.join("/", path);
    }
}
