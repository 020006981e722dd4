// Stand-in for FirebaseUI's AuthUI: its sign-in intent opens the plain sign-in screen of this
// stand-in (SignInActivity).
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInActivity.class);
        }
    }
}
