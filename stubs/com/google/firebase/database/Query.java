/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import java.util.List;

/** Children are always in key order; limitToLast(n) keeps the last n keys of that order. */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final int limit; // 0 = no limit

    Query(FirebaseDatabase db, List<String> path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query orderByKey() {
        // Only copies the query, because key order is the only order here; the real call throws
        // when an order was already chosen.
        return new Query(db, path, limit);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new Query(db, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(this, null, listener, false);
        return listener;
    }

    /** Removes this listener from every registration at this path (any limit). */
    public void removeEventListener(ValueEventListener listener) {
        db.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(path, listener);
    }
}
