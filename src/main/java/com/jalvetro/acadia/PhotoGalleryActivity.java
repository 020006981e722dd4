/*
 * Shows a swipeable full-screen gallery of images loaded from the local content database. It shows
 * either a chosen set of image ids or every image flagged as belonging to a gallery. Intent extras
 * are read before the base setup, the images are queried once in onCreate and handed to the pager
 * adapter, and the start page is clamped to the loaded list. The database handle opened in
 * onCreate is closed in onPause and reopened in onResume. The pager's lock state is carried across
 * recreation through the saved-state bundle, under the key that onSaveInstanceState writes.
 */
package com.jalvetro.acadia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalvetro.helpers.adapters.PhotoGalleryPagerAdapter;
import com.jalvetro.helpers.photoview.PhotoViewPager;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Image;

import java.util.ArrayList;

public class PhotoGalleryActivity extends JalvetroBaseActivity {

	public static final String TAG = PhotoGalleryActivity.class.toString();

	private ViewPager mViewPager;

	private ContentDataSource dataSource;
	
	private long[] ids;
	
	private int startPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// An empty or missing array falls through to the all-gallery query below.
			this.ids = extras.getLongArray("image_ids");
			this.startPosition = extras.getInt("current_pos", 0);
			// Negative positions are raised to 0; the upper bound can only be checked after the
			// query.
			if(this.startPosition < 0) {
				this.startPosition = 0;
			}
		}
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_gallery);
		mViewPager = (PhotoViewPager) findViewById(R.id.gallery_view_pager);
		
		dataSource = new ContentDataSource(this);
		dataSource.open();
		ArrayList<Image> images;
		if(ids != null && ids.length != 0) {
			// Boxing lets TextUtils.join build the IN list, e.g. ids {3, 7} give "id IN ( 3, 7 )";
			// rows come back in id order, not in the order of the ids array.
			Long[] boxedIds = new Long[ids.length];
			for(int i = 0; i < ids.length; i++) {
				boxedIds[i] = ids[i];
			}
			images = (ArrayList<Image>) dataSource.getImages("id IN ( "+TextUtils.join(", ", boxedIds)+" )", null, null, null, "id ASC");			
		}else {
			// Without ids, every image whose gallery column is not 0 is shown, ordered by id.
			images = (ArrayList<Image>) dataSource.getImages("gallery != ?", new String[]{String.valueOf(0)}, null, null, "id ASC");
		}
		// Clamps to the last page, e.g. position 5 with 3 images becomes 2; with no images it
		// becomes -1, which the check before setCurrentItem skips.
		if (startPosition >= images.size()) {
			startPosition = images.size()-1;
		}
		mViewPager.setAdapter(new PhotoGalleryPagerAdapter(images));
		// Restores the lock flag written by onSaveInstanceState; a fresh launch keeps the pager's
		// default.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			((PhotoViewPager) mViewPager).setLocked(isLocked);
		}
		if(startPosition >= 0) {
			mViewPager.setCurrentItem(startPosition);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Moving to another page cancels any toast the adapter is showing.
				super.onPageSelected(position);
				((PhotoGalleryPagerAdapter)mViewPager.getAdapter()).cancelToast();
			}
		});

	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						decorView.getHeight();
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only a PhotoViewPager has a lock state to save.
		if (isViewPagerActive()) {
			outState.putBoolean("isLocked", ((PhotoViewPager) mViewPager)
					.isLocked());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (dataSource != null) {
			dataSource.open();
		}
	}

	@Override
	public void onPause() {

		// Closes the database while paused; onResume reopens it. The adapter's toast is cancelled
		// as well, so it does not linger over another screen.
		if (dataSource != null) {
			dataSource.close();
		}

		if (mViewPager != null && mViewPager.getAdapter() != null) {
			((PhotoGalleryPagerAdapter) mViewPager.getAdapter()).cancelToast();
		}

		super.onPause();
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof PhotoViewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the perk list action on this screen when the menu contains it.
		final MenuItem perkListItem = menu.findItem(R.id.perk_action_list);
		if (perkListItem != null)
			perkListItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
}
