/*
 * Robolectric tests that start the detail screens through their intents and check what the seeded
 * content data shows. They cover POI detail with its gallery and map actions, deep links, the
 * members-only discount, the bookmark toggle, ranger events, referrer logging, the photo gallery
 * and the video player. Each test builds a fresh activity with setup(), which takes it through
 * create, start and resume, so the fragments have laid out their views. Assertions depend on fixed
 * seed ids and names, such as POI 5 in content area 4.
 */
package com.jalvetro.acadia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.photoview.PhotoViewPager;
import com.jalvetro.models.FirebaseBookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Drives the activity to the resumed state and returns it, so its views are ready to query.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PoiDetailActivity poi(long id) {
        return open(PoiDetailActivity.class, new Intent().putExtra("poi_id", id));
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started and fails unless it targets the given class; a
     * later call sees the intent after it.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void poiDetailShowsPoiAndOpensGalleryAndMap() {
        PoiDetailActivity activity = poi(5);
        assertEquals("Harbor Lobster Grill", text(activity, R.id.poi_name));
        assertEquals("Lobster rolls and chowder by the town pier.", text(activity, R.id.poi_description));
        assertEquals("Local Businesses", activity.getSupportActionBar().getTitle().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.maroon_bells_dark), activity.getWindow().getStatusBarColor());

        ((ViewGroup) activity.findViewById(R.id.poi_images)).getChildAt(0).performClick();
        Intent gallery = started(activity, PhotoGalleryActivity.class);
        // The POI has a single image, with id 5, so the gallery gets a one-element list opened at
        // position 0.
        assertArrayEquals(new long[]{5}, gallery.getLongArrayExtra("image_ids"));
        assertEquals(0, gallery.getIntExtra("current_pos", -1));

        shadowOf(activity).clickMenuItem(R.id.launch_map_button);
        Intent map = started(activity, MapActivity.class);
        assertArrayEquals(new long[]{5}, map.getLongArrayExtra("point_of_interest_ids"));
        assertEquals(4, map.getLongExtra("content_area_id", 0));
    }

    @Test
    public void deepLinksGiveThePoiId() {
        // The id comes from a path segment after poi, from an id query parameter with the poi
        // path, or from an id parameter with no path.
        assertEquals("Hulls Cove Visitor Center", text(open(PoiDetailActivity.class, link("jalvetro://acadia/poi/3")), R.id.poi_name));
        assertEquals("Precipice Trail", text(open(PoiDetailActivity.class, link("jalvetro://acadia/poi?id=2")), R.id.poi_name));
        assertEquals("Precipice Trail", text(open(PoiDetailActivity.class, link("jalvetro://acadia?id=2")), R.id.poi_name));
        // A non-numeric id leaves poiId at 0, which matches no POI, so the name field stays empty.
        PoiDetailActivity activity = open(PoiDetailActivity.class, link("jalvetro://acadia/poi?id=abc"));
        assertEquals(0, activity.poiId);
        assertEquals("", text(activity, R.id.poi_name));
    }

    @Test
    public void discountShowsToPerksMembersOnly() {
        PoiDetailActivity activity = poi(5);
        assertEquals(View.GONE, activity.findViewById(R.id.poi_discount).getVisibility());
        // Writing an expiration value to the membership node and idling the main looper lets the
        // membership listener run; after that the discount text becomes visible.
        FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef().setValue(4102444800000L);
        ShadowLooper.idleMainLooper();
        assertEquals("20 % off all meals", text(activity, R.id.poi_discount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.poi_discount).getVisibility());
    }

    @Test
    public void favouriteAddsThenRemovesBookmark() {
        PoiDetailActivity activity = poi(1);
        // A one-slot array lets the anonymous listener pass the latest snapshot of the whole
        // bookmarks list back to the test.
        final DataSnapshot[] bookmarks = new DataSnapshot[1];
        FirebaseHelper.getCurrentUserBookmarksListRef().addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                bookmarks[0] = dataSnapshot;
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Each snapshot is read right after its click without idling the looper, so the test
        // relies on the listener having already fired. The first click adds the bookmark; the
        // second removes it and leaves the list empty.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        DataSnapshot bookmark = bookmarks[0].getChildren().iterator().next();
        assertEquals("Jordan Pond Path", bookmark.getValue(FirebaseBookmark.class).getItem().getName());
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        assertFalse(bookmarks[0].exists());
    }

    @Test
    public void rangerEventByExtraAndDeepLink() {
        Activity activity = open(RangerEventDetailActivity.class, new Intent().putExtra("event_id", 2L));
        assertEquals("Bird Walk at Sieur de Monts", text(activity, R.id.event_name));
        assertEquals("Sieur de Monts", text(activity, R.id.event_location));
        assertEquals("Spot warblers and woodpeckers with a ranger.", text(activity, R.id.event_description));
        // Only a substring is checked, because the formatted time depends on locale and time zone.
        assertTrue(text(activity, R.id.event_start).contains("2099") && text(activity, R.id.event_end).contains("2099"));
        // Deep links resolve the event id from a path segment after event or from an id query
        // parameter.
        assertEquals("Night Sky Program", text(open(RangerEventDetailActivity.class, link("jalvetro://acadia/event/3")), R.id.event_name));
        assertEquals("Night Sky Program", text(open(RangerEventDetailActivity.class, link("jalvetro://acadia?id=3")), R.id.event_name));
    }

    /**
     * Clears the log, opens POI 1 with the given referrer and returns the first message under that
     * tag, or null when nothing was logged.
     */
    private static String logOpen(String referrer) {
        ShadowLog.clear();
        open(PoiDetailActivity.class, new Intent().putExtra("poi_id", 1L).putExtra(Intent.EXTRA_REFERRER, Uri.parse(referrer)));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
        return logs.isEmpty() ? null : logs.get(0).msg;
    }

    @Test
    public void detailOpenLogsReferrer() {
        // A web referrer logs the open with the POI id, app_streaming=false, the referrer's host
        // as domain and type http.
        String http = logOpen("https://www.example.com/acadia");
        assertTrue(http, http.startsWith("tracking_event_data_open_red_route {") && http.contains("poi=1")
                && http.contains("app_streaming=false") && http.contains("referrer_domain=www.example.com") && http.contains("referrer_type=http"));
        // An android-app referrer from the quick search box package logs the host from its path,
        // with type google_app; one from the appcrawler package logs nothing.
        String google = logOpen("android-app://com.google.android.googlequicksearchbox/https/www.google.com");
        assertTrue(google, google.contains("referrer_domain=www.google.com") && google.contains("referrer_type=google_app"));
        assertNull(logOpen("android-app://com.google.appcrawler/https/www.google.com"));
    }

    /**
     * Leaves out image_ids when no ids are given, so the gallery falls back to its own image set,
     * which has four images in the seed data.
     */
    private static ActivityController<PhotoGalleryActivity> gallery(int pos, long... ids) {
        Intent intent = new Intent().putExtra("current_pos", pos);
        return Robolectric.buildActivity(PhotoGalleryActivity.class, ids.length > 0 ? intent.putExtra("image_ids", ids) : intent);
    }

    private static PhotoViewPager pager(ActivityController<PhotoGalleryActivity> controller) {
        return (PhotoViewPager) controller.setup().get().findViewById(R.id.gallery_view_pager);
    }

    @Test
    public void galleryPagesImagesAndPageChangeCancelsCaption() {
        PhotoViewPager pager = pager(gallery(1, 3, 7));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Clicks only the page whose left edge equals the pager's scroll offset, which is the
            // page on screen; the click shows that image's caption as a toast.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals("A carriage road bridge", ShadowToast.getTextOfLatestToast());
        // Moving to another page must cancel the toast left by the previous page.
        pager.setCurrentItem(0);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void galleryStartClampsAndNoIdsShowGalleryImages() {
        // A start position past the end is clamped to the last index: position 9 with two ids
        // opens page 1.
        assertEquals(1, pager(gallery(9, 3, 7)).getCurrentItem());
        PhotoViewPager pager = pager(gallery(0));
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void galleryLockSurvivesRecreationAndStopsSwipes() {
        ActivityController<PhotoGalleryActivity> controller = gallery(0, 3, 7);
        PhotoViewPager pager = pager(controller);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The unlocked pager accepts a down event. After locking, the lock comes back through
        // recreate(), and the pager then neither handles nor intercepts touches.
        assertTrue(pager.onTouchEvent(down));
        pager.setLocked(true);
        pager = (PhotoViewPager) controller.recreate().get().findViewById(R.id.gallery_view_pager);
        assertTrue(pager.isLocked());
        assertFalse(pager.onTouchEvent(down) || pager.onInterceptTouchEvent(down));
    }

    @Test
    public void videoPlaysSeedVideoWithTitle() {
        Activity activity = open(VideoPlayerActivity.class, new Intent().putExtra("video_id", 1L));
        VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        // The shadow reports the URI that was passed to setVideoURI for seed video 1.
        assertEquals("https://example.org/acadia/four-seasons.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Acadia in Four Seasons", text(activity, R.id.video_title));
    }
}
