/*
 * Fills the list inherited from ContentListFragment with matches from two queries. POIs come
 * first, sorted by name, followed by ranger events sorted by start time, so POIs always precede
 * events in the results.
 */
package com.jalvetro.views;

import android.os.Bundle;

import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Item;
import com.jalvetro.models.PointOfInterest;
import com.jalvetro.models.RangerEvent;

/**
 * The POIs and ranger events whose name holds the query.
 */
public class SearchFragment extends ContentListFragment {

    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void load(ContentDataSource dataSource) {
        String query = getArguments().getString("query");
        // An empty query adds nothing, so the list stays empty instead of matching every row.
        if (query.length() == 0) {
            return;
        }
        // Wrapping the query in % turns LIKE into a substring test: "bi" becomes "%bi%". The same
        // array serves both queries.
        String[] args = {"%" + query + "%"};
        for (PointOfInterest poi : dataSource.getPOIs("name LIKE ?", args, null, null, "name ASC")) {
            items.add(new Item(poi));
        }
        for (RangerEvent event : dataSource.getRangerEvents("name LIKE ?", args, null, null, "start_at ASC")) {
            items.add(new Item(event));
        }
    }
}
