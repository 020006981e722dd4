package com.jalvetro.acadia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.jalvetro.acadia.perks.PerksHowItWorksActivity;
import com.jalvetro.acadia.profile.BookmarksListActivity;
import com.jalvetro.models.ContentArea;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.views.ContentListFragment;
import com.jalvetro.views.RegionCarouselFragment;

import java.util.List;

public class ParkApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		FirebaseApp.initializeApp(this);
		if (FirebaseAuth.getInstance().getCurrentUser() == null) {
			FirebaseAuth.getInstance().signInAnonymously();
		}
	}

	/**
	 * Opens the screen of a drawer tag: a negative tag names a fixed screen, any other is a content
	 * area id.
	 */
	public void navigateToMenuItem(Activity activity, String tag) {
		Class<?> screen = null;
		switch (tag) {
			case "-35": screen = BookmarksListActivity.class; break;
			case "-50": screen = MapActivity.class; break;
			case "-30": screen = TripPlanningActivity.class; break;
			case "-60": screen = PhotoGalleryActivity.class; break;
			case "-120": screen = SettingsActivity.class; break;
			case "-110": openPage(activity, R.string.news_url); return;
			case "-100": openPage(activity, R.string.gear_store_url); return;
		}
		if (screen != null) {
			activity.startActivity(new Intent(activity, screen));
			return;
		}
		long id = Long.parseLong(tag);
		if (id > 0) {
			ContentDataSource dataSource = new ContentDataSource(this);
			dataSource.open();
			ContentArea area = dataSource.findContentArea(id);
			dataSource.close();
			if (area.shouldCarousel()) {
				navigateToCarousel(activity, id);
				return;
			}
		}
		showFragment(activity, ContentListFragment.newInstance(id));
	}

	public void navigateToCarousel(Activity activity, long areaId) {
		showFragment(activity, RegionCarouselFragment.newInstance(areaId));
	}

	public void navigateToLocalBusinessContentArea(Activity activity) {
		ContentDataSource dataSource = new ContentDataSource(this);
		dataSource.open();
		List<ContentArea> areas = dataSource.getContentAreas("commercial = ? AND carousel = ?", new String[]{"1", "1"}, null, null, "display_order ASC");
		dataSource.close();
		if (!areas.isEmpty()) {
			navigateToCarousel(activity, areas.get(0).getId());
		}
	}

	public void showPerksLearnMoreDialog(final Activity activity) {
		new AlertDialog.Builder(activity, R.style.JalvetroDialog)
				.setTitle(R.string.perks_learn_more)
				.setMessage(R.string.perks_dialog_message)
				.setPositiveButton(R.string.title_perks_how_it_works, (dialog, which) -> activity.startActivity(new Intent(activity, PerksHowItWorksActivity.class)))
				.setNegativeButton(R.string.dialog_feedback_no, null)
				.show();
	}

	private void openPage(Activity activity, int urlRes) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
	}

	/**
	 * Shows the fragment in the home screen's content; the one it replaces goes onto the back stack.
	 */
	private void showFragment(Activity activity, Fragment fragment) {
		FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction()
				.setAllowOptimization(false)
				.replace(R.id.content_frame, fragment);
		if (fm.findFragmentById(R.id.content_frame) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
