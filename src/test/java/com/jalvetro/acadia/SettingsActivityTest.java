/*
 * Checks that the settings screen's test-services switch starts off with the live database in use,
 * and that tapping its row moves FirebaseHelper to the test database and a second tap moves it
 * back.
 */
package com.jalvetro.acadia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.jalvetro.helpers.FirebaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void testServicesSwitchDrivesTestDatabase() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        SwitchPreference testServices = (SwitchPreference) fragment.findPreference(FirebaseHelper.PREF_USE_TEST_SERVICES);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertFalse(testServices.isChecked());
        assertFalse(FirebaseHelper.isTestDatabase());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(FirebaseHelper.isTestDatabase());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(FirebaseHelper.isTestDatabase());
    }
}
