/*
 * Shows a saved trip plan's name, date, tags and recommendations as a list of names; tapping a
 * name opens the POI or ranger event detail screen for it. The plan is read on each view creation,
 * and the data source is closed before the view is inflated. An unknown plan id returns the bare
 * layout.
 */
package com.jalvetro.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetro.acadia.PoiDetailActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.acadia.RangerEventDetailActivity;
import com.jalvetro.models.Item;
import com.jalvetro.models.TripPlan;
import com.jalvetro.models.TripPlanDataSource;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TripPlanDetailFragment extends Fragment {

    public static TripPlanDetailFragment newInstance(long planId) {
        TripPlanDetailFragment fragment = new TripPlanDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("plan_id", planId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TripPlanDataSource dataSource = new TripPlanDataSource(getActivity());
        dataSource.open();
        final TripPlan plan = dataSource.findTripPlan(getArguments().getLong("plan_id"));
        dataSource.close();

        final View view = inflater.inflate(R.layout.fragment_trip_plan_detail, container, false);
        if (plan == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.trip_plan_name)).setText(plan.getName());
        ((TextView) view.findViewById(R.id.trip_plan_date))
                .setText(DateFormat.getDateInstance().format(plan.getDate()));
        ((TextView) view.findViewById(R.id.trip_plan_tags)).setText(plan.getTagListAsString());

        // Names are added in the plan's recommendation order, so a row position is also an index
        // into getRecommendations(); the click handler relies on this to find the tapped item.
        final List<String> names = new ArrayList<>();
        for (Item item : plan.getRecommendations()) {
            names.add(item.getName());
        }
        final ListView list = (ListView) view.findViewById(android.R.id.list);
        // Reuses the auto-complete row layout, showing each name in its search_auto_label text
        // view.
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_auto_complete, R.id.search_auto_label, names));
        list.setOnItemClickListener((parent, row, position, id) -> {
            final Item item = plan.getRecommendations().get(position);
            // Only the type "poi" opens the POI screen, with a "poi_id" extra; every other type
            // opens the ranger event screen with "event_id".
            final boolean poi = "poi".equals(item.getType());
            final Intent intent = new Intent(getActivity(),
                    poi ? PoiDetailActivity.class : RangerEventDetailActivity.class);
            intent.putExtra(poi ? "poi_id" : "event_id", item.getItemId());
            startActivity(intent);
        });
        return view;
    }
}
