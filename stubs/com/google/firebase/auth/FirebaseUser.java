/* Stand-in for Firebase Auth: plain sign-in kept in memory; a custom token is taken as the uid itself. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
