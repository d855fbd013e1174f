/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
