/*
 * Hosts the ranger event detail fragment, resolving the id the same way as the point-of-interest
 * screen: the last URI path segment, then the id query parameter, then the event_id extra. The id
 * and tracking type are set before super.onCreate, because the base classes log the referrer event
 * and create the fragment there. The action bar title is fixed to the ranger events icon text in
 * the content-area font.
 */
package com.jalvetro.acadia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.jalvetro.helpers.TypefaceSpan;
import com.jalvetro.models.ContentArea;
import com.jalvetro.views.PoiDetailFragment;
import com.jalvetro.views.RangerEventDetailFragment;

import java.util.List;

public class RangerEventDetailActivity extends ReferrerTrackingActivity {

	public static final String TAG = RangerEventDetailActivity.class.toString();

	long rangerEventId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		boolean shouldBeFloatingWindow = shouldBeFloatingWindow();
		if (shouldBeFloatingWindow) {
			setupFloatingWindow();
		}

		Intent intent = getIntent();
		Uri myURI = intent.getData();
		if (myURI != null) {
			List<String> params = myURI.getPathSegments();
			// A missing or non-numeric segment falls back to the id query parameter, then to 0.
			String id = params.isEmpty() ? null : params.get(params.size() - 1);
			try {
				rangerEventId = Long.parseLong(id);
			} catch (NumberFormatException e) {
				// Try Using the Query Parameter instead
				List<String> queryParams = myURI.getQueryParameters("id");
				id = queryParams.isEmpty() ? null : queryParams.get(0);
				try {
					rangerEventId = Long.parseLong(id);
				} catch (NumberFormatException ex) {
					//Unable to get the id
					rangerEventId = 0;
				}
			}
		}

		Bundle extras = getIntent().getExtras();
		// Extras are consulted only when the URI gave no positive id; an absent event_id reads as
		// 0.
		if (rangerEventId <= 0 && extras != null) {
			rangerEventId = extras.getLong("event_id");
		}
		setTrackingData(getString(R.string.tracking_item_type_ranger_event), rangerEventId);

		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		SpannableString spannableTitle = new SpannableString(ContentArea.getIconText(this, "ranger events"));
		spannableTitle.setSpan(new TypefaceSpan(this, "jalvetro-content-areas.ttf"), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(spannableTitle);
	}

	@Override
	protected Fragment createFragment() {
		RangerEventDetailFragment fragment = RangerEventDetailFragment.newInstance(rangerEventId);
		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Fragment fragment = getSupportFragmentManager().findFragmentById(
		        R.id.fragmentContainer);
		return (fragment instanceof PoiDetailFragment) ? fragment.onOptionsItemSelected(item) : super
		        .onOptionsItemSelected(item);
	}
}
