/*
 * Hosts the point-of-interest detail fragment, resolving the item id from a deep-link URI or from
 * intent extras before the base classes build the fragment and log the referrer event. It also
 * keeps the current user's perks membership expiration in sync from a Firebase reference. The
 * listener is built in onCreate, attached in onStart and removed in onStop. Each update is stored
 * in FirebaseHelper and forces the detail fragment to redraw. The action bar title uses the
 * content-area font, and setupTitleBar picks the status bar color.
 */
package com.jalvetro.acadia;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.TypefaceSpan;
import com.jalvetro.helpers.ViewUtils;
import com.jalvetro.models.ContentArea;
import com.jalvetro.views.PoiDetailFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class PoiDetailActivity extends ReferrerTrackingActivity {

	public static final String TAG = PoiDetailActivity.class.toString();

	long poiId;
	String caString = null;

	private DatabaseReference perksMembershipExpirationDateRef;
	private ValueEventListener perksMembershipValueEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, ahead of the content view that SingleFragmentActivity sets.
		boolean shouldBeFloatingWindow = shouldBeFloatingWindow();
		if (shouldBeFloatingWindow) {
			setupFloatingWindow();
		}

		Intent intent = getIntent();
		Uri myURI = intent.getData();
		if (myURI != null) {
			List<String> params = myURI.getPathSegments();
			// Takes the last path segment as the id, e.g. .../poi/42 gives 42. An empty path
			// yields null, which Long.parseLong rejects with NumberFormatException, just like a
			// non-numeric segment.
			String id = params.isEmpty() ? null : params.get(params.size() - 1);
			try {
				poiId = Long.parseLong(id);
			} catch (NumberFormatException e) {
				// Try Using the Query Parameter instead
				List<String> queryParams = myURI.getQueryParameters("id");
				// Fallback is the first id query parameter, e.g. ?id=42; if that is also missing
				// or not a number, poiId stays 0.
				id = queryParams.isEmpty() ? null : queryParams.get(0);
				try {
					poiId = Long.parseLong(id);
				} catch (NumberFormatException ex) {
					//Unable to get the id
					poiId = 0;
				}
			}
		}

		Bundle extras = intent.getExtras();
		// Extras are used only when no positive id came from the URI, so caString is only set on
		// this path; getLong returns 0 when poi_id is absent.
		if (poiId <= 0 && extras != null) {
			poiId = extras.getLong("poi_id");
			caString = extras.getString("content_area_symbol");
		}
		// Must run before super.onCreate. ReferrerTrackingActivity.onCreate reads the type and id
		// there to build its event, and SingleFragmentActivity.onCreate calls createFragment with
		// poiId.
		setTrackingData(getString(R.string.tracking_item_type_poi), poiId);

		super.onCreate(savedInstanceState);

		// A null or blank symbol falls back to the point-of-interest icon text.
		setActionBarTitle(caString);

		setupPerksMembershipDataSync();
	}


	private void setupPerksMembershipDataSync() {
		// The reference can be null; onStart and onStop skip the listener in that case.
		perksMembershipExpirationDateRef = FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef();
		perksMembershipValueEventListener = new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {
					// The stored value is read as a Long of milliseconds.
					Long dateInMillis = (Long) dataSnapshot.getValue();

					FirebaseHelper.setPerksMembershipExists(true);
					FirebaseHelper.setPerksMembershipExpirationDate(dateInMillis);

					// reattach the fragment so that the perks screen knows to render again
					Fragment fragment = getFragment();
					if (fragment != null && fragment instanceof PoiDetailFragment) {
						// Detaching and reattaching in one transaction rebuilds the fragment's
						// view, so it re-reads the membership state just stored.
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.detach(fragment);
						fragmentTransaction.attach(fragment);
						fragmentTransaction.commit();
					}

				} else {
					// perks membership didn't exist
					FirebaseHelper.setPerksMembershipExists(false);
					FirebaseHelper.setPerksMembershipExpirationDate(null);
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.d(TAG, "perksMembershipExpirationDateRef.child(\"expiresOn\").addListenerForSingleValueEvent() -> onCancelled("
						+ databaseError.toString() + ")");
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (perksMembershipExpirationDateRef != null) {
			// Callbacks arrive only between onStart and onStop; each start adds the same listener
			// instance that onStop removes.
			perksMembershipExpirationDateRef.addValueEventListener(perksMembershipValueEventListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (perksMembershipExpirationDateRef != null) {
			perksMembershipExpirationDateRef.removeEventListener(perksMembershipValueEventListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped after onStop has already removed it from the reference.
		perksMembershipValueEventListener = null;
	}

	@Override
	protected Fragment createFragment() {
		PoiDetailFragment fragment = PoiDetailFragment.newInstance(poiId);
		return fragment;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Fragment fragment = getFragment();
		// Menu clicks go to the fragment when it is a PoiDetailFragment; otherwise the base
		// handling applies.
		return (fragment instanceof PoiDetailFragment) ? fragment.onOptionsItemSelected(item) : super
		        .onOptionsItemSelected(item);
	}
	
	private Fragment getFragment() {
		
		return getSupportFragmentManager().findFragmentById(
		        R.id.fragmentContainer);
	}


	public boolean needsContentAreaString() {
		// caString stays null when a URI supplied a valid id, since extras are then skipped.
		return ViewUtils.checkBlank(caString);
	}

	public void setActionBarTitle(String titleString) {
		final String title = (ViewUtils.checkBlank(titleString))
				? ContentArea.getIconText(this, "point of interest")
				: titleString;
		final ActionBar ab = getSupportActionBar();
		SpannableString spannableTitle = new SpannableString(title);
		// The span covers the whole title, from 0 to its length, so every character renders in the
		// content-area font.
		spannableTitle.setSpan(new TypefaceSpan(this, "jalvetro-content-areas.ttf"), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(spannableTitle);
	}

	public void setupTitleBar(boolean commercial) {
        int darkerColor;
        if (commercial) {
            darkerColor = ContextCompat.getColor(this, R.color.maroon_bells_dark);
        } else {
            darkerColor = ContextCompat.getColor(this, R.color.aggeneys_red_dark);
        }

        // Status bar coloring exists only from Lollipop (API 21), and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkerColor);
        }
    }
}
