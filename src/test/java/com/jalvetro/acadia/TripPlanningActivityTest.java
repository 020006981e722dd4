/*
 * Fills in the trip-planning form through its widgets to create a plan, then reads the plan back
 * from the local data source. The tests check its stored name, date, tags and recommendations, the
 * analytics log line, tag reuse across two plans with the same choices, and the detail screen with
 * its recommendation clicks. All three tests go through createPlan, which returns whatever
 * fragment holds the container once creation has finished or the wait has run out; stored then
 * loads the plan by the "plan_id" argument of that fragment.
 */
package com.jalvetro.acadia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.models.Item;
import com.jalvetro.models.Tag;
import com.jalvetro.models.TripPlan;
import com.jalvetro.models.TripPlanDataSource;
import com.jalvetro.views.TripPlanDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripPlanningActivityTest {

    /**
     * The form is filled in the order a user would follow, and the done button is checked on the
     * way, because it should appear only once enough choices are made.
     */
    private static Fragment createPlan() throws InterruptedException {
        FragmentManager fm = Robolectric.buildActivity(TripPlanningActivity.class).setup().get()
                .getSupportFragmentManager();
        View view = fm.findFragmentById(R.id.fragmentContainer).getView();
        View done = view.findViewById(R.id.trip_plan_done);
        ((EditText) view.findViewById(R.id.trip_plan_name)).setText("Summit day");
        view.findViewById(R.id.trip_plan_date).performClick();
        // Clicking the date field opens a picker dialog, and Robolectric's latest-dialog record is
        // how the test reaches it.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 6 is July; this is why the stored date later
        // formats as 2030-07-04.
        dialog.updateDate(2030, 6, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback run before the next choices are made.
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.trip_plan_type_day).performClick();
        view.findViewById(R.id.trip_plan_explorer_advanced).performClick();
        ViewGroup activities = (ViewGroup) view.findViewById(R.id.trip_plan_activities);
        assertEquals(View.GONE, done.getVisibility());
        // Each pass taps the first two activity rows, and the expected visibility goes VISIBLE,
        // GONE, VISIBLE: a second tap clears a choice, and the form ends with both rows chosen.
        for (int visibility : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
            activities.getChildAt(0).performClick();
            activities.getChildAt(1).performClick();
            assertEquals(visibility, done.getVisibility());
        }
        done.performClick();
        // Creation may finish off the main thread, so the loop sleeps for real and idles the
        // looper each round until the detail fragment is in place, giving up after 500 rounds of
        // 10 ms; on timeout the current fragment is returned and the callers' assertions fail.
        for (int i = 0; i < 500 && !(fm.findFragmentById(R.id.fragmentContainer) instanceof TripPlanDetailFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fm.findFragmentById(R.id.fragmentContainer);
    }

    /**
     * A fresh data source is opened on the application and closed before returning, and the plan
     * is looked up by the id the detail fragment received in its "plan_id" argument.
     */
    private static TripPlan stored(Fragment detail) {
        TripPlanDataSource source = new TripPlanDataSource(RuntimeEnvironment.getApplication());
        source.open();
        TripPlan plan = source.findTripPlan(detail.getArguments().getLong("plan_id"));
        source.close();
        return plan;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void filledChoicesCreateLogAndShowThePlan() throws Exception {
        Fragment detail = createPlan();
        assertTrue(detail instanceof TripPlanDetailFragment);
        TripPlan plan = stored(detail);
        assertEquals("Summit day", plan.getName());
        assertEquals("2030-07-04", new SimpleDateFormat("yyyy-MM-dd").format(plan.getDate()));
        assertEquals("Advanced, Day trip, Hiking, Camping", plan.getTagListAsString());
        List<String> items = new ArrayList<>();
        for (Item item : plan.getRecommendations()) {
            // Each recommendation is keyed by type plus item id, so type "poi" with id 1 becomes
            // "poi1".
            items.add(item.getType() + item.getItemId());
        }
        assertEquals("[poi1, poi2, poi4, ranger_event3]", items.toString());
        assertEquals("Advanced, Day trip, Hiking, Camping", text(detail.getView(), R.id.trip_plan_tags));
        String event = detail.getString(R.string.flurry_event_trip_plan_created);
        // Analytics events appear as log lines under the "FlurryAgent" tag; matching the event
        // name followed by a space keeps a longer event name that only begins with the same text
        // from counting.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith(event + " ")));
    }

    @Test
    public void secondPlanWithSameChoicesReusesTags() throws Exception {
        // Two plans are made from identical choices: their ids must differ, while each of the four
        // tags must keep the same id, so the tags are shared rather than stored twice.
        TripPlan first = stored(createPlan());
        TripPlan second = stored(createPlan());
        assertNotEquals(first.getId(), second.getId());
        assertEquals(4, second.getTags().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(first.getTags().get(i).getId(), second.getTags().get(i).getId());
        }
    }

    @Test
    public void detailActivityShowsPlanAndOpensRecommendations() throws Exception {
        long planId = stored(createPlan()).getId();
        // The plan id travels in the "plan_id" extra, the same key the detail fragment's arguments
        // use.
        Activity activity = Robolectric.buildActivity(TripPlanDetailActivity.class,
                new Intent().putExtra("plan_id", planId)).setup().get();
        View view = activity.getWindow().getDecorView();
        assertEquals("Summit day", text(view, R.id.trip_plan_name));
        assertEquals("Advanced, Day trip, Hiking, Camping", text(view, R.id.trip_plan_tags));
        ListView list = (ListView) view.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Jordan Pond Path", text(list.getAdapter().getView(0, null, list), R.id.search_auto_label));
        // Clicking with a null view is enough for the list's item handler; row 0 is the first
        // recommendation, poi 1, so it opens the POI screen with poi_id 1.
        list.performItemClick(null, 0, 0);
        Intent poi = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiDetailActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals(1, poi.getLongExtra("poi_id", 0));
        // Row 3 is the ranger event with id 3, which opens the ranger event screen instead of the
        // POI one.
        list.performItemClick(null, 3, 3);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(RangerEventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(3, event.getLongExtra("event_id", 0));
    }
}
