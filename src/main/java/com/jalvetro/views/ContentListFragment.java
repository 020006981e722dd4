/*
 * Shows one list of named rows chosen by a list id in the fragment arguments, loading them once in
 * onCreate and mapping clicks to other screens. load fills items and title from the database. The
 * adapter shows item names in the same order, so a clicked position indexes items directly. The
 * title goes to the title bar on each resume when the host is MainActivity.
 */
package com.jalvetro.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvetro.acadia.MainActivity;
import com.jalvetro.acadia.ParkApplication;
import com.jalvetro.acadia.PoiDetailActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.acadia.RangerEventDetailActivity;
import com.jalvetro.helpers.DbUtils;
import com.jalvetro.models.ContentArea;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Item;
import com.jalvetro.models.Notification;
import com.jalvetro.models.PointOfInterest;
import com.jalvetro.models.RangerEvent;
import com.jalvetro.models.Route;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A list of the home screen: the visible content areas (-20), the POIs of an area (its id), the
 * ranger events not yet ended (-70), the routes (-80) or the notifications (-90).
 */
public class ContentListFragment extends ListFragment {

    /**
     * Kept in the same order as the adapter rows; each entry's type decides what a click does.
     */
    protected final List<Item> items = new ArrayList<>();
    /**
     * Set by load in onCreate and applied in onResume.
     */
    private String title;

    public static ContentListFragment newInstance(long listId) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the list id survives fragment recreation.
        bundle.putLong("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentDataSource dataSource = new ContentDataSource(getActivity());
        // The data source is open only while load runs; every row is copied into items before
        // close.
        dataSource.open();
        load(dataSource);
        dataSource.close();
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_auto_complete, names));
    }

    protected void load(ContentDataSource dataSource) {
        long listId = getArguments().getLong("list_id");
        // The negative ids select fixed lists; any other value is taken as a content area id.
        if (listId == -20) {
            title = getString(R.string.all_items);
            // Hidden areas are skipped, and the rest keep their display order.
            for (ContentArea area : dataSource.getContentAreas("hide = ?", new String[]{"0"}, null, null, "display_order ASC")) {
                add("area", area.getId(), area.getHumanName(getActivity()));
            }
        } else if (listId == -70) {
            title = getString(R.string.item_rangerevents_title);
            // Compares end_at with now converted by DbUtils.dbTime, so events that are already
            // over are dropped; the rest are sorted by start time.
            for (RangerEvent event : dataSource.getRangerEvents("end_at >= ?", new String[]{String.valueOf(DbUtils.dbTime(new Date()))}, null, null, "start_at ASC")) {
                items.add(new Item(event));
            }
        } else if (listId == -80) {
            title = ContentArea.getHumanName("Routes", getActivity());
            for (Route route : dataSource.getRoutes(null, null, null, null, "name ASC")) {
                add("route", route.getId(), route.getName());
            }
        } else if (listId == -90) {
            title = getString(R.string.item_notifications_title);
            // Highest id first.
            for (Notification notification : dataSource.getNotifications(null, null, null, null, "id DESC")) {
                add("notification", notification.getId(), notification.getTitle());
            }
        } else {
            // findContentArea returns null for an unknown id, so this branch needs a listId that
            // exists in content_areas.
            title = dataSource.findContentArea(listId).getHumanName(getActivity());
            for (PointOfInterest poi : dataSource.getPOIs("content_area_id = ?", new String[]{String.valueOf(listId)}, null, null, "name ASC")) {
                // Item(poi) gives type poi, which onListItemClick opens in PoiDetailActivity.
                items.add(new Item(poi));
            }
        }
    }

    private void add(String type, long id, String name) {
        // Built through setters, so createdOn stays null.
        Item item = new Item();
        item.setType(type);
        item.setItemId(id);
        item.setName(name);
        items.add(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, so the title bar shows this list after returning from
        // another screen.
        if (title != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setupTitleBar(title, false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Item item = items.get(position);
        // Area rows navigate using the area id as a string; poi and ranger_event rows open their
        // detail activity with the id as an extra.
        if ("area".equals(item.getType())) {
            ((ParkApplication) getActivity().getApplication()).navigateToMenuItem(getActivity(), String.valueOf(item.getItemId()));
        } else if ("poi".equals(item.getType())) {
            startActivity(new Intent(getActivity(), PoiDetailActivity.class).putExtra("poi_id", item.getItemId()));
        } else if ("ranger_event".equals(item.getType())) {
            startActivity(new Intent(getActivity(), RangerEventDetailActivity.class).putExtra("event_id", item.getItemId()));
        }
    }
}
