package com.jalvetro.helpers.login;

import android.content.Context;

import com.jalvetro.helpers.FirebaseHelper;
import com.google.firebase.auth.FirebaseUser;

public class LoginManager {

	public static boolean isSignedInAsNamedUser(Context context) {
		FirebaseUser user = FirebaseHelper.getUser();
		return user != null && !user.isAnonymous();
	}
}
