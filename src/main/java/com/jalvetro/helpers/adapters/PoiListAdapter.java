package com.jalvetro.helpers.adapters;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.models.FirebaseBookmark;
import com.jalvetro.models.Item;
import com.jalvetro.models.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

/**
 * POIs with the signed-in user's bookmarks and check-in badges, kept live while the list shows.
 */
public class PoiListAdapter extends BaseRecyclerViewAdapter<PointOfInterest> {

    private final List<Item> bookmarks = new ArrayList<>();
    private final List<Item> badges = new ArrayList<>();
    private final DatabaseReference bookmarksRef = FirebaseHelper.getCurrentUserBookmarksListRef();
    private final DatabaseReference accomplishmentsRef = FirebaseHelper.getCurrentUserAccomplishmentsListRef();

    private final ValueEventListener bookmarksListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            bookmarks.clear();
            for (DataSnapshot bookmark : dataSnapshot.getChildren()) {
                bookmarks.add(bookmark.getValue(FirebaseBookmark.class).getItem());
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    private final ValueEventListener badgesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            badges.clear();
            for (DataSnapshot poi : dataSnapshot.getChildren()) {
                if (poi.getChildren().iterator().hasNext()) {
                    Item item = new Item();
                    item.setType("poi");
                    item.setItemId(Long.parseLong(poi.getKey()));
                    badges.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    public PoiListAdapter(List<PointOfInterest> data) {
        super(data);
    }

    public List<Item> getBookmarks() {
        return bookmarks;
    }

    public List<Item> getBadges() {
        return badges;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        bookmarksRef.addValueEventListener(bookmarksListener);
        accomplishmentsRef.addValueEventListener(badgesListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        bookmarksRef.removeEventListener(bookmarksListener);
        accomplishmentsRef.removeEventListener(badgesListener);
    }
}
