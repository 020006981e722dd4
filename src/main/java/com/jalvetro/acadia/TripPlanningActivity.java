/*
 * Collects trip-plan choices from a creation fragment (name, date, trip length, region, explorer
 * level and activities), then builds and stores a plan in the background and shows its detail
 * screen. Each setter updates the shared state and calls checkComplete, which shows or hides the
 * fragment's done button according to isReady. createAndShowTripPlan starts CreateTask, which
 * reads the same fields off the UI thread to tag the plan, gather recommended points of interest
 * and ranger events, persist it and log an analytics event. When the task finishes, the detail
 * fragment for the saved id replaces the creation fragment in the container.
 */
package com.jalvetro.acadia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.jalvetro.helpers.ViewUtils;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Item;
import com.jalvetro.models.PointOfInterest;
import com.jalvetro.models.RangerEvent;
import com.jalvetro.models.Tag;
import com.jalvetro.models.TripPlan;
import com.jalvetro.models.TripPlanDataSource;
import com.jalvetro.views.CreateTripPlanFragment;
import com.jalvetro.views.TripPlanDetailFragment;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TripPlanningActivity extends SingleFragmentActivity {
    public static final String TAG = TripPlanningActivity.class.toString();

    // store values for plan creation

    private String lengthOfTrip;
    /**
     * The three choice fields hold the localized label of the selected button, or null when the id
     * matched no case; CreateTask also uses them as tag names when the plan is saved.
     */
    private String region;
    private String explorerType;
    /**
     * Copy-on-write, so CreateTask's loops iterate over a snapshot while the UI thread may still
     * add or remove activities; addActivity keeps duplicates out.
     */
    private List<String> tripActivities = new CopyOnWriteArrayList<String>();
    /**
     * Created lazily by setName or setDate, so it stays null until one of them runs.
     */
    private TripPlan tripPlan;

    @Override
    protected Fragment createFragment() {
        final CreateTripPlanFragment fragment = CreateTripPlanFragment.newInstance();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean shouldBeFloatingWindow = false;
        if (shouldBeFloatingWindow) {
            setupFloatingWindow();
        }
        super.onCreate(savedInstanceState);
    }

    /*
     * So we can check component state after the fact (like button state),
     * execute here.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        checkComplete();
    }

    /**
     * Check that we have all of the necessary data to create a trip plan.
     *
     * @return true if we are ready to create a trip plan.
     */
    public boolean isReady() {
        // Name is not required, and trip length and region are alternatives: a date, an explorer
        // type, a region with no trip length and one activity give true, while the same choices
        // with an empty activity list give false.
        return tripPlan != null && tripPlan.getDate() != null &&
                !ViewUtils.checkBlank(explorerType) &&
                (!ViewUtils.checkBlank(lengthOfTrip) || (!ViewUtils.checkBlank(region))) &&
                !tripActivities.isEmpty();
    }

    public void setName(String name) {
        // Either setName or setDate may run first, so both create the plan if needed.
        if (tripPlan == null) {
            tripPlan = new TripPlan();
        }

        tripPlan.setName(name);
        checkComplete();
    }

    public void setDate(Date date) {
        if (tripPlan == null) {
            tripPlan = new TripPlan();
        }

        tripPlan.setTripOn(date);
        checkComplete();
    }

    /**
     * Maps the checked button to a stored label; an id outside the switch sets null, and because
     * region can stand in for length the plan may still be ready.
     */
    public void setLengthOfTrip(int buttonId) {
        switch (buttonId) {
            case R.id.trip_plan_type_day:
                lengthOfTrip = getString(2131428434);
                break;

            case R.id.trip_plan_type_overnight:
                lengthOfTrip = getString(2131428422);
                break;

            case R.id.trip_plan_type_weekend:
                lengthOfTrip = getString(2131428465);
                break;

            case R.id.trip_plan_type_week:
                lengthOfTrip = getString(2131428464);
                break;

            default:
                lengthOfTrip = null;
                break;
        }
        checkComplete();
    }


    /**
     * Same pattern as setLengthOfTrip; a null region leaves readiness to depend on the trip
     * length.
     */
    public void setRegion(int buttonId) {

        switch (buttonId) {

            case R.id.trip_plan_region_mdi:
                region = getString(2131428427);
                break;

            case R.id.trip_plan_region_dm:
                region = getString(2131428428);
                break;

            case R.id.trip_plan_region_bh:
                region = getString(2131428429);
                break;

            case R.id.trip_plan_region_mc:
                region = getString(2131428426);
                break;

            case R.id.trip_plan_region_in:
                region = getString(2131428430);
                break;

            default:
                region = null;
                break;
        }
        checkComplete();
    }

    /**
     * Unlike length and region, a null explorer type makes isReady false whatever else is set.
     */
    public void setExplorerType(int buttonId) {
        switch (buttonId) {
            case R.id.trip_plan_explorer_beginner:
                explorerType = getString(2131428425);
                break;

            case R.id.trip_plan_explorer_intermediate:
                explorerType = getString(2131428461);
                break;

            case R.id.trip_plan_explorer_advanced:
                explorerType = getString(2131428462);
                break;

            case R.id.trip_plan_explorer_expert:
                explorerType = getString(2131428435);
                break;

            case R.id.trip_plan_explorer_ranger:
                explorerType = getString(2131428424);
                break;

            default:
                explorerType = null;
                break;
        }
        checkComplete();
    }

    public void addActivity(String activity) {
        // An activity already in the list is ignored, so each activity yields a single tag later.
        if (!tripActivities.contains(activity)) {
            tripActivities.add(activity);
        }
        checkComplete();
    }

    public void removeActivity(String activity) {
        // Removing an absent activity changes nothing but still refreshes the done button.
        tripActivities.remove(activity);
        checkComplete();
    }

    public void goToTab(int tabIndex) {
        final Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Tab changes are forwarded only while the creation fragment is displayed; otherwise the
        // call is dropped.
        if (currentFragment != null && currentFragment instanceof CreateTripPlanFragment) {
            ((CreateTripPlanFragment) currentFragment).goToTab(tabIndex);
        }
    }

    public void checkComplete() {
        final Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Runs after every change and on resume; once the detail fragment has replaced the
        // creation fragment, it does nothing.
        if (currentFragment != null && currentFragment instanceof CreateTripPlanFragment) {
            if (isReady()) {
                ((CreateTripPlanFragment) currentFragment).displayDoneButton();
            } else {
                ((CreateTripPlanFragment) currentFragment).hideDoneButton();
            }
        }
    }

    public void createAndShowTripPlan() {
        CreateTask task = new CreateTask();
        // Only the plan object is handed over; length, region, explorer type and activities are
        // read from this activity's fields when the task reaches them.
        task.execute(tripPlan);
    }

    private class CreateTask extends AsyncTask<TripPlan, Void, Long> {
        /**
         * Application context for the data sources, taken when the task is built so the background
         * work does not hold the activity itself.
         */
        final Context appContext = getApplicationContext();

        TripPlan plan;

        @Override
        protected Long doInBackground(TripPlan... params) {
            plan = params[0];
            // With no prior setName or setDate there is no plan, so a blank one with id 0 is used
            // instead.
            if (plan == null) {
                plan = new TripPlan();
                plan.setId(0l);
            }

            final TripPlanDataSource tripPlanSource = new TripPlanDataSource(appContext);
            tripPlanSource.open();

            // Created and updated times start out equal.
            plan.setCreatedAt(new Date());
            plan.setUpdatedAt(plan.getCreatedAt());

            // gather selected tags
            final ArrayList<Tag> tags = new ArrayList<Tag>();

            // Each chosen value becomes a tag of its category, reused if one with that name and
            // category exists and created otherwise; tags are added as region, type, length, then
            // one per activity.
            if (!ViewUtils.checkBlank(region)) {
                Tag tag = tripPlanSource.findTag(region, "region");
                if (tag == null) {
                    tag = tripPlanSource.createTag(new Tag(region, "region"));
                }
                tags.add(tag);
            }

            if (!ViewUtils.checkBlank(explorerType)) {
                Tag tag = tripPlanSource.findTag(explorerType, "type");
                if (tag == null) {
                    tag = tripPlanSource.createTag(new Tag(explorerType, "type"));
                }
                tags.add(tag);
            }

            if (!ViewUtils.checkBlank(lengthOfTrip)) {
                Tag tag = tripPlanSource.findTag(lengthOfTrip, "length");
                if (tag == null) {
                    tag = tripPlanSource.createTag(new Tag(lengthOfTrip, "length"));
                }
                tags.add(tag);
            }

            for (String activity : tripActivities) {
                Tag tag = tripPlanSource.findTag(activity, "activity");
                if (tag == null) {
                    tag = tripPlanSource.createTag(new Tag(activity, "activity"));
                }
                tags.add(tag);
            }

            plan.setTags(tags);

            // get content recommendations based on selected tags

            final ArrayList<Item> items = new ArrayList<Item>();

            final ContentDataSource dataSource = new ContentDataSource(appContext);
            dataSource.open();

            // Recommendations come from the content database filtered by the same choices; points
            // of interest are added before ranger events.
            List<PointOfInterest> pois =
                    dataSource.getPOIs(lengthOfTrip, region, explorerType, tripActivities);

            for (PointOfInterest poi : pois) {
                final Item item = new Item(poi);
                items.add(item);
            }

            List<RangerEvent> events =
                    dataSource.getRangerEvents(lengthOfTrip, region, explorerType, tripActivities);

            for (RangerEvent event : events) {
                final Item item = new Item(event);
                items.add(item);
            }

            dataSource.close();

            plan.setRecommendations(items);

            // persist plan
            plan = tripPlanSource.createTripPlan(plan);

            // log the plan creation
            if (plan != null) {
                // The analytics event records the tag list as a string and the recommendation
                // count, under keys and an event name taken from string resources.
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put(getString(2131427770), plan.getTagListAsString());
                eventParams.put(getString(2131427769),
                        String.valueOf(plan.getRecommendations().size()));
                FlurryAgent.logEvent(getString(2131427768), eventParams);
            }
            tripPlanSource.close();
            return plan.getId();
        }

        @Override
        protected void onPostExecute(Long id) {
            super.onPostExecute(id);
            // commit throws IllegalStateException if the activity's state has already been saved,
            // for example when the task ends while the app is in the background; then the error is
            // logged and a short toast shows instead of the detail screen.
            try {
                final TripPlanDetailFragment fragment =
                        TripPlanDetailFragment.newInstance(id);
                final FragmentManager fm = getSupportFragmentManager();
                if (fragment != null) {
                    fm.beginTransaction().
                            replace(R.id.fragmentContainer, fragment).
                            commit();
                }
            } catch (IllegalStateException ise) {
                Log.e(TAG, "error creating trip plan: " + ise.getMessage());
                Toast.makeText(getApplicationContext(), 2131428399,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
