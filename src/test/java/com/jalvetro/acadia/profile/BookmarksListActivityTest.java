/*
 * Writes poi bookmarks to the current user's bookmarks reference and checks the list screen. It
 * covers the alphabetical default, most-recent order by creation time, live updates while the
 * screen runs, no updates while stopped with a catch-up on restart, the share text, and how the
 * verified toggle combines with the sort mode. start seeds three bookmarks whose times differ from
 * their alphabetical order, so each sort gives a distinct list.
 */
package com.jalvetro.acadia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.acadia.R;
import com.jalvetro.acadia.profile.SortableListBaseActivity.SortMode;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.models.FirebaseBookmark;
import com.jalvetro.models.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class BookmarksListActivityTest {

    /**
     * The key is "poi" plus the id, so writing the same id again replaces that bookmark instead of
     * adding a second one.
     */
    private static void bookmark(long id, String name, long createdOn) {
        Item item = new Item();
        item.setType("poi");
        item.setItemId(id);
        item.setName(name);
        item.setCreatedOn(createdOn);
        FirebaseHelper.getCurrentUserBookmarksListRef().child("poi" + id).setValue(new FirebaseBookmark(item));
    }

    /**
     * Each row is rendered through the adapter and read as a TextView, then the rows are joined
     * with newlines; trim drops the leading newline, and an empty list gives an empty string.
     */
    private static String shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String names = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            names += "\n" + ((TextView) adapter.getView(i, null, list)).getText();
        }
        return names.trim();
    }

    private static BookmarksListActivity start() {
        // Times 3000, 1000 and 2000 give the alphabetical order Cadillac, Jordan, Sand but the
        // most-recent order Jordan, Sand, Cadillac.
        bookmark(1, "Jordan Pond", 3000);
        bookmark(2, "Cadillac Mountain", 1000);
        bookmark(3, "Sand Beach", 2000);
        BookmarksListActivity activity = Robolectric.buildActivity(BookmarksListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(BookmarksListActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void testBookmarksSortLiveAndShare() {
        BookmarksListActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals("Cadillac Mountain\nJordan Pond\nSand Beach", shown(list));

        click(activity, R.id.toggleMostRecentSort);
        assertEquals("Jordan Pond\nSand Beach\nCadillac Mountain", shown(list));

        // Written after the screen is up with the latest time, 4000, it must appear first without
        // any refresh call, so the list is following the reference live.
        bookmark(4, "Bass Harbor Light", 4000);
        assertEquals("Bass Harbor Light\nJordan Pond\nSand Beach\nCadillac Mountain", shown(list));

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, and the SEND intent inside it carries the rows in the
        // order currently shown.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bass Harbor Light\nJordan Pond\nSand Beach\nCadillac Mountain", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void testStoppedListFollowsChangesAgainOnRestart() {
        bookmark(1, "Jordan Pond", 3000);
        ActivityController<BookmarksListActivity> controller = Robolectric.buildActivity(BookmarksListActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // While stopped the list must ignore the new bookmark, showing only Jordan Pond; after
        // restart it shows both in alphabetical order.
        controller.pause().stop();
        bookmark(2, "Cadillac Mountain", 1000);
        assertEquals("Jordan Pond", shown(list));
        controller.restart().resume();
        assertEquals("Cadillac Mountain\nJordan Pond", shown(list));
    }

    @Test
    public void testVerifiedToggleKeepsSortAndDeleteStaysHidden() {
        BookmarksListActivity activity = start();

        // Turning verified on keeps the alphabetical sort, switching sort keeps verified-only, and
        // turning verified off keeps most-recent; the sortMode field is read directly because the
        // test shares the activity's package.
        click(activity, R.id.toggleVerified);
        assertEquals(SortMode.ALPHA_SORT_VERIFIED_ONLY, activity.sortMode);
        click(activity, R.id.toggleMostRecentSort);
        assertEquals(SortMode.MOST_RECENT_SORT_VERIFIED_ONLY, activity.sortMode);
        click(activity, R.id.toggleVerified);
        assertEquals(SortMode.MOST_RECENT_SORT, activity.sortMode);
        assertEquals("Jordan Pond\nSand Beach\nCadillac Mountain", shown((ListView) activity.findViewById(R.id.listView)));

        // The options menu is built on a fresh RoboMenu, so the delete item is inflated but must
        // stay hidden on the bookmarks list.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_delete_check_in).isVisible());
    }
}
