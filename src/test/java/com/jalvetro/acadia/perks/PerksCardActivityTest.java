/*
 * Checks that the perks card shows the signed-in user's name, or the email when the name is empty.
 * It also checks that the expiration line shows "-" until an expiration value is written to the
 * user's membership reference and then follows that value while the screen stays open. tearDown
 * resets the membership flag after each test.
 */
package com.jalvetro.acadia.perks;

import static org.junit.Assert.assertEquals;

import android.text.format.DateUtils;
import android.widget.TextView;

import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerksCardActivityTest {

    @After
    public void tearDown() {
        FirebaseHelper.setPerksMembershipExists(false);
    }

    @Test
    public void showsMemberAndFollowsExpiration() {
        FirebaseAuth.getInstance().signInAsNamedUser("ann@example.com", "Ann");
        PerksCardActivity activity = Robolectric.buildActivity(PerksCardActivity.class).setup().get();
        assertEquals("Ann", text(activity, R.id.perks_member_name_tv));
        assertEquals("Expiration -", text(activity, R.id.expiration_date_tv));

        long millis = 1893456000000L;
        // The value is written after the activity is built, with no restart, so the expected text
        // can only appear through a listener on that reference.
        FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef().setValue(millis);

        // The expected string uses the same DateUtils call and flags as the screen, so the check
        // does not depend on the device's date format.
        assertEquals("Expiration " + DateUtils.formatDateTime(activity, millis, DateUtils.FORMAT_ABBREV_ALL),
                text(activity, R.id.expiration_date_tv));
    }

    @Test
    public void showsEmailWhenNameIsEmpty() {
        FirebaseAuth.getInstance().signInAsNamedUser("bo@example.com", "");
        PerksCardActivity activity = Robolectric.buildActivity(PerksCardActivity.class).setup().get();
        assertEquals("bo@example.com", text(activity, R.id.perks_member_name_tv));
    }

    private static String text(PerksCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
