/*
 * Robolectric tests for the main screen: drawer rows and what each opens, search with stored
 * suggestions, back-key handling, the perks item and first-run dialog, the rate prompt, the local
 * businesses carousel and map markers. Launching, idling the main looper and reading the drawer
 * come from helpers imported statically from StartApp. Expected rows and counts follow the seed
 * data, for example four categories, two trails and seven POIs on the unfiltered map.
 */
package com.jalvetro.acadia;

import static com.jalvetro.acadia.StartApp.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.PrefsHelper;
import com.jalvetro.models.FirebaseBookmark;
import com.jalvetro.models.Item;
import com.jalvetro.views.RegionCarouselFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Returns whichever fragment is in the content frame now; it changes as rows are tapped, so
     * call it again after each navigation.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Casts each adapter entry to String, so it suits only list fragments whose adapter holds
     * strings.
     */
    private static List<String> rows(Fragment fragment) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListFragment) fragment).getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Clicks a row of the current list fragment, then idles so the resulting fragment change or
     * activity start has happened before the next assertion.
     */
    private static void tapRow(MainActivity activity, int position) {
        ((ListFragment) content(activity)).getListView().performItemClick(null, position, 0);
        idle();
    }

    /** Taps a drawer row; position 0 is the drawer's header. */
    private static Intent tap(MainActivity activity, int position) throws Exception {
        drawer(activity).setSelectionAtPosition(position, true);
        idle();
        // Returns null when the row swapped the content fragment instead of starting an activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsDrawerRowsAndRegistersSync() throws Exception {
        MainActivity activity = launch(new Intent());
        assertEquals(asList("All items (4)", "My profile", "Local Businesses (3)", "Map", "Trip planning (0)", "News (0)",
                "Photo gallery (4)", "Ranger events (2)", "Trails (2)", "Visitor Centers (1)", "Campgrounds (1)", "Routes (1)",
                "Notifications (1)", "Gear store"), drawerRows(activity));
        assertEquals(asList("Trails", "Visitor Centers", "Campgrounds", "Local Businesses"), rows(content(activity)));
        // The launch registers a periodic sync for the app's account on the content authority, and
        // the test checks its period.
        assertEquals(259200, ContentResolver.getPeriodicSyncs(AccountManager.get(activity).getAccountsByType("com.jalvetro.acadia")[0],
                "com.jalvetro.acadia.content").get(0).period);
    }

    @Test
    public void drawerRowsReachTheirScreens() throws Exception {
        MainActivity activity = launch(new Intent());
        // Drawer positions are one above the row index, because the header takes position 0: 1 is
        // All items, 4 is Map, 7 is Photo gallery, 8 is Ranger events and 13 is Notifications.
        tap(activity, 1);
        assertEquals(asList("Trails", "Visitor Centers", "Campgrounds", "Local Businesses"), rows(content(activity)));
        tapRow(activity, 0);
        assertEquals(asList("Jordan Pond Path", "Precipice Trail"), rows(content(activity)));
        // Row 1 of the trails list opens the detail screen of POI 2.
        tapRow(activity, 1);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getLongExtra("poi_id", 0));
        // Pops back to the category list, so row 3, Local Businesses, can open the carousel.
        activity.getSupportFragmentManager().popBackStackImmediate();
        tapRow(activity, 3);
        assertTrue(content(activity) instanceof RegionCarouselFragment);

        Intent map = tap(activity, 4);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // From the drawer the map starts with no extras, which is the case that shows every POI.
        assertNull(map.getExtras());
        assertEquals(PhotoGalleryActivity.class.getName(), tap(activity, 7).getComponent().getClassName());
        // The sticky footer's first entry opens settings.
        drawer(activity).setStickyFooterSelectionAtPosition(0, true);
        assertEquals(SettingsActivity.class.getName(), started(activity));
        tap(activity, 13);
        assertEquals(asList("Summit road open"), rows(content(activity)));
        tap(activity, 8);
        assertEquals(asList("Bird Walk at Sieur de Monts", "Night Sky Program"), rows(content(activity)));
    }

    @Test
    public void submittedQueryListsMatchesAndIsStored() throws Exception {
        MainActivity activity = launch(new Intent());
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Submitting "bi" lists the bike shop POI before the bird walk event, and row 1 opens
        // event 2.
        searchView.setQuery("bi", true);
        idle();
        ListFragment results = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search_container);
        assertEquals(asList("Quietside Bike Shop", "Bird Walk at Sieur de Monts"), rows(results));
        results.getListView().performItemClick(null, 1, 0);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getLongExtra("event_id", 0));

        Uri suggestions = Uri.parse("content://" + RecentSearchSuggestionsProvider.AUTHORITY + "/suggestions");
        Cursor cursor = null;
        // The suggestion may not be stored yet when the search returns, so the query is retried
        // every 50 ms, up to 40 times, until the provider returns a row.
        for (int i = 0; i < 40 && (cursor == null || !cursor.moveToFirst()); i++) {
            Thread.sleep(50);
            cursor = activity.getContentResolver().query(suggestions, new String[]{"query"}, null, null, null);
        }
        assertEquals("bi", cursor.getString(0));
        // Clearing the query hides the results fragment rather than removing it.
        searchView.setQuery("", false);
        idle();
        assertTrue(results.isHidden());
    }

    /**
     * Sends a full down and up back-key pair to the decor view, as a device would, then idles so
     * the handlers have run.
     */
    private static void pressBack(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Touches the window at the centre of the view, as a finger does. */
    private static void touch(MainActivity activity, View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Uses the view's centre in window coordinates and sends the down and up 50 ms apart; the
        // looper then runs for one second so any delayed click handling fires.
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void backKeyClosesSearchThenLeaves() throws Exception {
        MainActivity activity = launch(new Intent());
        drawer(activity).getDrawerLayout().closeDrawer(Gravity.START, false); // a first start opens it
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        touch(activity, activity.findViewById(R.id.action_search));
        searchView.setQuery("bi", true);
        idle();
        View container = activity.findViewById(R.id.fragment_search_container);
        // While results show, their container is clickable; after back it must not be, so the
        // later touch reaches the category list beneath.
        assertTrue(container.isClickable());

        pressBack(activity);
        assertTrue(searchView.isIconified());
        assertFalse(container.isClickable());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search_container));
        assertTrue(drawer(activity).getActionBarDrawerToggle().isDrawerIndicatorEnabled());
        touch(activity, ((ListFragment) content(activity)).getListView().getChildAt(0));
        assertEquals(asList("Jordan Pond Path", "Precipice Trail"), rows(content(activity)));
        // Back from the trails list returns to the categories without finishing; only a second
        // press finishes the activity.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void perksItemFollowsMembership() {
        MainActivity activity = launch(new Intent());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // With no membership the item offers to explain perks. Once a membership value is written
        // and the looper idles, it becomes the card entry, which opens the perks card screen.
        assertEquals("Learn about perks", toolbar.getMenu().findItem(R.id.action_perks).getTitle());
        FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef().setValue(4102444800000L);
        idle();
        assertEquals("My perks card", toolbar.getMenu().findItem(R.id.action_perks).getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_perks);
        assertEquals("com.jalvetro.acadia.perks.PerksCardActivity", started(activity));
    }

    @Test
    public void secondLaunchShowsPerksDialogOnce() {
        // The perks dialog is not shown on the first launch, appears on the second and is not
        // shown on the third, so only one dialog is shown in total.
        launch(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity second = launch(new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("com.jalvetro.acadia.perks.PerksHowItWorksActivity", started(second));
        launch(new Intent());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratePromptLeadsToFeedbackEmail() {
        // Marking the perks dialog as seen keeps it out of the way. The rate preferences are
        // seeded with nine launches, ten minutes of use and a first use six days ago, and this
        // launch is expected to show the prompt.
        PrefsHelper.setPerksDialogIsSeen(RuntimeEnvironment.getApplication(), true);
        long now = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rate", Context.MODE_PRIVATE).edit().putInt("launches", 9)
                .putLong("monitored_time", 10 * 60 * 1000L).putLong("first_use", now - 6 * 24 * 60 * 60 * 1000L).commit();
        MainActivity activity = launch(new Intent());
        // The prompt's negative button removes the prompt view and opens a dialog whose positive
        // button starts a chooser; the intent it wraps is a send-email to the feedback address.
        activity.findViewById(R.id.nagative_button).performClick();
        assertNull(activity.findViewById(R.id.nagative_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@jalvetro.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void localBusinessesOpenWithoutDrawer() throws Exception {
        // With autoLaunchLocalBusinesses set, the activity builds no drawer, hides the navigation
        // item and opens straight into the carousel.
        MainActivity activity = launch(new Intent().putExtra("autoLaunchLocalBusinesses", true));
        assertNull(drawer(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nav_item).getVisibility());
        assertTrue(content(activity) instanceof RegionCarouselFragment);
        assertEquals("Local Businesses", activity.getTitle());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void carouselShowsRegionsHeaderMarksAndMapAction() throws Exception {
        MainActivity activity = launch(new Intent());
        tap(activity, 3);
        // Bookmarks POI 6 and records an accomplishment for POI 5, then idles so the carousel
        // picks up both marks.
        Item bookmarked = new Item();
        bookmarked.setType("poi");
        bookmarked.setItemId(6);
        FirebaseHelper.getCurrentUserBookmarksListRef().child("poi6").setValue(new FirebaseBookmark(bookmarked));
        FirebaseHelper.getCurrentUserAccomplishmentRef(5L).child("2024").setValue(1L);
        idle();

        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.nojo_content_grid);
        List<String> texts = texts(grid, new ArrayList<String>());
        assertTrue(texts.containsAll(asList("Bar Harbor", "Southwest Harbor", "Quietside Bike Shop", " 20% OFF", " FREE PADDLE LESSON WITH")));
        // The grid's first text may be any one of these three entries, so the test accepts each.
        assertTrue(asList("Harbor Lobster Grill -  20% off", "Frenchman Bay Kayaks -  Free paddle lesson with", "Quietside Bike Shop").contains(texts.get(0)));
        List<String> marks = new ArrayList<>();
        // Grid child 0 is the header, so regions start at child 1. Each POI row reports its title
        // and the drawable resource of its mark, or 0 when no mark is shown.
        for (int region = 1; region < 3; region++) {
            ViewGroup pois = (ViewGroup) grid.getChildAt(region).findViewById(R.id.region_poi_list);
            for (int i = 0; i < pois.getChildCount(); i++) {
                ImageView mark = (ImageView) pois.getChildAt(i).findViewById(R.id.nojo_badge_bookmark_view);
                marks.add(((TextView) pois.getChildAt(i).findViewById(R.id.title)).getText() + " " + (mark.isShown() ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0));
            }
        }
        Collections.sort(marks);
        // POI 6 shows the bookmark icon, POI 5 with its accomplishment shows the badge, and the
        // bike shop shows no mark.
        assertEquals(asList("Frenchman Bay Kayaks " + R.drawable.bookmark, "Harbor Lobster Grill " + R.drawable.badge, "Quietside Bike Shop 0"), marks);

        activity.findViewById(R.id.show_savings_button).performClick();
        assertEquals("com.jalvetro.acadia.perks.PerksHowItWorksActivity", started(activity));
        shadowOf(activity).clickMenuItem(R.id.launch_map_button);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, map.getLongExtra("content_area_id", 0));
        long[] ids = map.getLongArrayExtra("point_of_interest_ids");
        // Sorted first, so the check does not depend on the order of ids in the intent.
        Arrays.sort(ids);
        assertEquals("[5, 6, 7]", Arrays.toString(ids));

        // An area id that the data lacks opens an empty carousel: the grid holds only its header.
        ((ParkApplication) activity.getApplication()).navigateToCarousel(activity, 99);
        idle();
        // An area id with no data leaves the header as the grid's only child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.nojo_content_grid)).getChildCount());
    }

    @Test
    public void mapHasOneMarkerPerPoi() {
        // Given ids, the map shows one marker per POI, titled with its name; with no ids it shows
        // all seven seed POIs.
        assertEquals(asList("Harbor Lobster Grill", "Quietside Bike Shop"), markers(new Intent().putExtra("point_of_interest_ids", new long[]{5, 7})));
        assertEquals(7, markers(new Intent()).size());
    }

    private static List<String> markers(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Takes the map as the first child of the content view and casts every overlay to Marker,
        // so it assumes markers are the only overlays.
        MapView map = (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            titles.add(((Marker) overlay).getTitle());
        }
        return titles;
    }
}
