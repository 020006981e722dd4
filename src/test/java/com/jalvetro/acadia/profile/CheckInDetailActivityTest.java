/*
 * Builds a check-in for poi 3 with a "2016" badge, stores it under the user's accomplishment
 * reference for that item and opens the detail screen through buildIntent. The tests check the
 * name, date, badge label and image, the verified mark for verified and unverified check-ins, the
 * share text after the screen is recreated, and that the delete menu item finishes the screen and
 * leaves nothing stored for the item.
 */
package com.jalvetro.acadia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.models.Accomplishment;
import com.jalvetro.models.Badge;
import com.jalvetro.models.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CheckInDetailActivityTest {

    private static ActivityController<CheckInDetailActivity> start(boolean verified) {
        Item item = new Item();
        item.setType("poi");
        item.setItemId(3);
        item.setName("Jordan Pond");
        Badge badge = new Badge();
        badge.setText("2016");
        Accomplishment checkIn = new Accomplishment();
        checkIn.setId(7L);
        checkIn.setItem(item);
        checkIn.setCreatedAt(new GregorianCalendar(2016, Calendar.JUNE, 15, 12, 0).getTime());
        checkIn.setBadge(badge);
        checkIn.setVerified(verified);
        // The record is stored under the child "2016", and the delete check later reads the whole
        // item 3 reference, expecting nothing left there.
        FirebaseHelper.getCurrentUserAccomplishmentRef(3L).child("2016").setValue(checkIn);

        // The intent is built from the in-memory check-in, so the screen shows it even before
        // reading back the stored copy.
        Intent intent = CheckInDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), checkIn);
        return Robolectric.buildActivity(CheckInDetailActivity.class, intent).setup();
    }

    private static String text(CheckInDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void testCheckInShowsSharesAndDeletes() {
        ActivityController<CheckInDetailActivity> controller = start(true);
        CheckInDetailActivity activity = controller.get();
        assertEquals("Jordan Pond", text(activity, R.id.location_name_tv));
        assertEquals("Jun 15, 2016", text(activity, R.id.date_created_tv));
        assertEquals("2016", text(activity, R.id.badge_label_tv));
        ImageView badge = (ImageView) activity.findViewById(R.id.badge_image_view);
        // getCreatedFromResId tells which drawable resource the image view was given, here the
        // badge.
        assertEquals(R.drawable.badge, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.badge_verified_check_mark).getVisibility());

        // A rotation recreates the screen, and the check-in stays there for sharing.
        activity = controller.recreate().get();
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing goes through a chooser, and the SEND intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text joins the location name, the date as shown on the screen and the badge
        // text in parentheses.
        assertEquals("Checked in at Jordan Pond on Jun 15, 2016 (2016)", send.getStringExtra(Intent.EXTRA_TEXT));

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_delete_check_in).isVisible());
        // The item is selected directly on the RoboMenu built above, so no real menu inflation or
        // click is involved.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_delete_check_in));
        assertTrue(activity.isFinishing());
        // A one-element array lets the anonymous listener write the result; it starts true, so the
        // assertion also fails if the callback never runs before the check, and the test relies on
        // it being delivered synchronously.
        final boolean[] exists = {true};
        FirebaseHelper.getCurrentUserAccomplishmentRef(3L).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                exists[0] = dataSnapshot.exists();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        assertFalse(exists[0]);
    }

    @Test
    public void testUnverifiedCheckInHidesMark() {
        CheckInDetailActivity activity = start(false).get();
        // An unverified check-in removes the mark entirely with GONE rather than only hiding it.
        assertEquals(View.GONE, activity.findViewById(R.id.badge_verified_check_mark).getVisibility());
    }
}
