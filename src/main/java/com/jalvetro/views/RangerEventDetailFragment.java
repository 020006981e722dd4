/*
 * Looks the event up by the "event_id" argument on every view creation rather than once in
 * onCreate. The data source is closed before any field is set, since all values have already been
 * read. An unknown id leaves the inflated layout untouched.
 */
package com.jalvetro.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.acadia.R;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.RangerEvent;

import java.util.Date;

/**
 * A ranger event's name, start and end, location and description.
 */
public class RangerEventDetailFragment extends Fragment {

	public static RangerEventDetailFragment newInstance(long rangerEventId) {
		Bundle args = new Bundle();
		args.putLong("event_id", rangerEventId);
		RangerEventDetailFragment fragment = new RangerEventDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranger_event_detail, container, false);
		ContentDataSource dataSource = new ContentDataSource(getActivity());
		dataSource.open();
		RangerEvent event = dataSource.findRangerEvent(getArguments().getLong("event_id"));
		dataSource.close();
		if (event != null) {
			setText(view, R.id.event_name, event.getName());
			setText(view, R.id.event_start, formatTime(event.getStartAt()));
			setText(view, R.id.event_end, formatTime(event.getEndAt()));
			setText(view, R.id.event_location, event.getLocation());
			setText(view, R.id.event_description, event.getDescription());
		}
		return view;
	}

	/**
	 * Formats through DateUtils with the activity as context, showing weekday, date and time, so
	 * the text depends on the device locale and time zone.
	 */
	private String formatTime(Date date) {
		return DateUtils.formatDateTime(getActivity(), date.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	private static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
