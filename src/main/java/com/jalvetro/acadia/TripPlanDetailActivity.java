/*
 * Shows one trip plan in a single-fragment screen, optionally as a popup, using the plan_id extra.
 */
package com.jalvetro.acadia;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvetro.views.TripPlanDetailFragment;

public class TripPlanDetailActivity extends SingleFragmentActivity {

	public static final String TAG = TripPlanDetailActivity.class.toString();

	private long tripPlanId = 0;

	@Override
	protected Fragment createFragment() {
		TripPlanDetailFragment fragment = TripPlanDetailFragment
				.newInstance(tripPlanId);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean shouldBeFloatingWindow = shouldBeFloatingWindow();
		if (shouldBeFloatingWindow) {
			setupFloatingWindow();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Read before super.onCreate because that call runs createFragment; missing extras
			// leave the id at 0.
			this.tripPlanId = extras.getLong("plan_id");
		}

		super.onCreate(savedInstanceState);
	}

}
