/*
 * Lists the current user's saved locations from the database, sorted by the mode chosen in the
 * base list screen. onCreate sets up the adapter and the database reference. onStart attaches a
 * listener that turns each snapshot into Items, stores them, and has updateData sort them and push
 * them into the adapter; onStop detaches it. The verified filter is hidden here, and the list
 * built from each snapshot serves both display and sharing.
 */
package com.jalvetro.acadia.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.models.FirebaseBookmark;
import com.jalvetro.models.Item;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarksListActivity extends SortableListBaseActivity {

    private BookmarksAdapter bookmarksAdapter;
    /**
     * After each snapshot, this field and bookmarkedItemsForSharing refer to the same list, so
     * sorting it also reorders the list handed out for sharing.
     */
    private List<Item> sortedBookmarkItems = new ArrayList<>();
    private List<Item> bookmarkedItemsForSharing = new ArrayList<>();
    private DatabaseReference firebaseBookmarksListRef;
    private ValueEventListener firebaseBookmarksListRefListener;

    @BindView(R.id.toggle_separator_verified)
    TextView toggleSeparatorVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.saved_locations);
        headerLabel.setText(R.string.saved_locations);

        toggleVerified.setVisibility(View.GONE);
        toggleSeparatorVerified.setVisibility(View.GONE);

        // Sort by Alpha by default
        toggleAlphaSort.performClick();

        bookmarksAdapter = new BookmarksAdapter(this);
        listView.setAdapter(bookmarksAdapter);

        firebaseBookmarksListRef = FirebaseHelper.getCurrentUserBookmarksListRef();

        // Keep Firebase data in memory
        firebaseBookmarksListRef.keepSynced(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Add listener for data changes
        firebaseBookmarksListRefListener = firebaseBookmarksListRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Item> bookmarkItems = onBookmarksDataChange(dataSnapshot);

                // Cache the list for later sharing feature
                bookmarkedItemsForSharing.clear();
                bookmarkedItemsForSharing = bookmarkItems;

                // Caches the sorted items
                sortedBookmarkItems = bookmarkItems;

                updateData();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removed here and added again in onStart, so a stopped screen holds no listener.
        firebaseBookmarksListRef.removeEventListener(firebaseBookmarksListRefListener);
    }

    /**
     * Each child is read as a FirebaseBookmark and converted to an Item in snapshot order; an
     * empty node yields an empty list.
     */
    protected List<Item> onBookmarksDataChange(DataSnapshot dataSnapshot) {
        ArrayList<Item> bookmarks = new ArrayList<>();
        for (DataSnapshot bookmarkSnapshot : dataSnapshot.getChildren()) {
            Item item = bookmarkSnapshot.getValue(FirebaseBookmark.class).getItem();
            bookmarks.add(item);
        }
        return bookmarks;
    }

    @Override
    public void updateData() {
        // Sort the data
        sortBookmarkItems();

        // Refresh the ui
        bookmarksAdapter.clear();
        bookmarksAdapter.addAll(sortedBookmarkItems);
        bookmarksAdapter.notifyDataSetChanged();
    }

    protected class BookmarksAdapter extends ArrayAdapter<Item> {

        public BookmarksAdapter(Context context) {
            super(context, R.layout.item_bookmark);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                // Rows use the auto-complete layout and its search_auto_label text view; a
                // recycled row is reused as it is, with only its text replaced.
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_complete, null);
            }

            view.setClickable(false);

            String name = getItem(position).getName();
            TextView bookmarkLocationName = (TextView) view.findViewById(R.id.search_auto_label);
            bookmarkLocationName.setText(name);

            return view;
        }
    }

    private void sortBookmarkItems() {
        // The verified-only variant of each mode sorts the same way as the plain one, since this
        // screen hides the verified toggle; any other mode keeps the snapshot order.
        if (sortMode == SortMode.ALPHA_SORT || sortMode == SortMode.ALPHA_SORT_VERIFIED_ONLY) {
            Collections.sort(sortedBookmarkItems, new Comparator<Item>() {
                @Override
                public int compare(Item lhs, Item rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        } else if (sortMode == SortMode.MOST_RECENT_SORT || sortMode == SortMode.MOST_RECENT_SORT_VERIFIED_ONLY) {
            Collections.sort(sortedBookmarkItems, new Comparator<Item>() {
                @Override
                public int compare(Item lhs, Item rhs) {
                    // The arguments are reversed so the newest creation time comes first: items
                    // created at 5 and 9 sort as 9, then 5.
                    return rhs.getCreatedOn().compareTo(lhs.getCreatedOn());
                }
            });
        }
    }

    @Override
    protected List<Item> getBookmarksForSharing() {
        return bookmarkedItemsForSharing;
    }
}
