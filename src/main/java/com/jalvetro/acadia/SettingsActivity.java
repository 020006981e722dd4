/*
 * Settings screen that shows SettingsFragment in its container and closes when the action bar home
 * button is pressed.
 */
package com.jalvetro.acadia;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalvetro.views.SettingsFragment;

/**
 * Represents the Settings Screen.
 * 
 */
public class SettingsActivity extends JalvetroBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// it, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, SettingsFragment.newInstance())
					.commit();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		switch (item.getItemId()) {
			// Home finishes this activity rather than navigating to a parent.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
