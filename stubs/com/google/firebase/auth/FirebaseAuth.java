// Stand-in for Firebase Auth: signs in on the device, anonymously or as a named user (the sign-in
// stand-in's screen), with no server.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null, null);
    }

    /** Keeps the uid of an anonymous user, as linking an account does. */
    public void signInAsNamedUser(String email, String displayName) {
        String uid = currentUser != null ? currentUser.getUid() : UUID.randomUUID().toString();
        currentUser = new FirebaseUser(uid, email, displayName);
    }
}
