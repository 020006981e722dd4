package com.jalvetro.acadia;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. It hands a successful sign-in (request 1001) on to the screen.
 */
public class JalvetroBaseActivity extends AppCompatActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			onUserSignInCompletedSuccessfully();
		}
	}

	protected void onUserSignInCompletedSuccessfully() {
	}
}
