/* Stand-in for Firebase Auth: plain sign-in kept in memory; a custom token is taken as the uid itself. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
