/*
 * Shows the settings screen, built entirely from the preferences XML resource when the fragment is
 * created.
 */
package com.jalvetro.views;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.jalvetro.acadia.R;

public class SettingsFragment extends PreferenceFragment {

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
