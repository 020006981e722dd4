package com.jalvetro.helpers;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The signed-in user, the user's Firebase nodes and the cached perks membership.
 */
public class FirebaseHelper {

	public static final String PREF_USE_TEST_SERVICES = "use_test_services";

	private static boolean perksMembershipExists;
	private static Long perksMembershipExpirationDate;

	public static FirebaseUser getUser() {
		return FirebaseAuth.getInstance().getCurrentUser();
	}

	public static boolean isTestDatabase() {
		return PreferenceManager.getDefaultSharedPreferences(FirebaseApp.getInstance().getApplicationContext())
				.getBoolean(PREF_USE_TEST_SERVICES, false);
	}

	public static Intent getFirebaseSigInIntent() {
		return AuthUI.getInstance().createSignInIntentBuilder().build();
	}

	public static void setPerksMembershipExists(boolean exists) {
		perksMembershipExists = exists;
	}

	public static boolean isPerksMembershipExisting() {
		return perksMembershipExists;
	}

	public static void setPerksMembershipExpirationDate(Long dateInMillis) {
		perksMembershipExpirationDate = dateInMillis;
	}

	public static Long getPerksMembershipExpirationDateInMillis() {
		return perksMembershipExpirationDate;
	}

	public static DatabaseReference getCurrentUserPerksMembershipExpirationDateRef() {
		DatabaseReference userRef = getCurrentUserRef();
		return userRef == null ? null : userRef.child("perks").child("expiresOn");
	}

	public static DatabaseReference getCurrentUserBookmarksListRef() {
		DatabaseReference userRef = getCurrentUserRef();
		return userRef == null ? null : userRef.child("bookmarks");
	}

	public static DatabaseReference getCurrentUserAccomplishmentRef(Long poiId) {
		DatabaseReference userRef = getCurrentUserRef();
		return userRef == null ? null : userRef.child("accomplishments").child(String.valueOf(poiId));
	}

	public static DatabaseReference getCurrentUserAccomplishmentsListRef() {
		DatabaseReference userRef = getCurrentUserRef();
		return userRef == null ? null : userRef.child("accomplishments");
	}

	private static DatabaseReference getCurrentUserRef() {
		FirebaseUser user = getUser();
		return user == null ? null : FirebaseDatabase.getInstance().getReference("users").child(user.getUid());
	}
}
