/*
 * Loads one point of interest and its content area once in onCreate, from the id in the arguments,
 * and builds the detail view from those fields each time onCreateView runs. Without a loaded POI
 * no options menu is inflated, so the bookmark and map items exist only when a POI was found.
 * Images become a row of square thumbnails that open the photo gallery. The menu either toggles a
 * bookmark in the user's Firebase list or opens the map on this POI.
 */
package com.jalvetro.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jalvetro.acadia.MapActivity;
import com.jalvetro.acadia.PhotoGalleryActivity;
import com.jalvetro.acadia.PoiDetailActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.ViewUtils;
import com.jalvetro.models.ContentArea;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.FirebaseBookmark;
import com.jalvetro.models.Image;
import com.jalvetro.models.Item;
import com.jalvetro.models.PointOfInterest;

import java.util.List;

/**
 * A POI's name, images, discount (perks members only) and description, with the bookmark and
 * map actions. An unknown id leaves the screen empty.
 */
public class PoiDetailFragment extends Fragment {

	private PointOfInterest poi;
	private ContentArea contentArea;

	/**
	 * Stores the id under "poi_id", the key onCreate reads back, so the system can rebuild the
	 * fragment from its arguments alone.
	 */
	public static PoiDetailFragment newInstance(long poiId) {
		Bundle args = new Bundle();
		args.putLong("poi_id", poiId);
		PoiDetailFragment fragment = new PoiDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The data source is opened and closed within this call, so both lookups must run before
		// close; the results are kept in fields for the later callbacks.
		ContentDataSource dataSource = new ContentDataSource(getActivity());
		dataSource.open();
		poi = dataSource.findPointOfInterest(getArguments().getLong("poi_id"));
		if (poi != null) {
			// The content area is looked up only for a found POI, so contentArea stays null
			// whenever poi does.
			contentArea = dataSource.findContentArea(poi.getContentAreaId());
		}
		dataSource.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poi_detail, container, false);
		if (poi == null) {
			return view;
		}
		((TextView) view.findViewById(R.id.poi_name)).setText(poi.getName());
		((TextView) view.findViewById(R.id.poi_description)).setText(poi.getDescription());
		// Read on every view creation: the activity re-attaches this fragment once the membership is known.
		if (FirebaseHelper.isPerksMembershipExisting() && !ViewUtils.checkBlank(poi.getDiscount())) {
			TextView discount = (TextView) view.findViewById(R.id.poi_discount);
			discount.setText(poi.getDiscount());
			discount.setVisibility(View.VISIBLE);
		}

		LinearLayout imagesLayout = (LinearLayout) view.findViewById(R.id.poi_images);
		List<Image> images = poi.getImages();
		// One id array is shared by every thumbnail listener, and each listener adds its own
		// position, so the gallery receives the whole list and opens at the tapped image. With
		// three images, tapping the second sends all three ids and current_pos 1.
		final long[] ids = new long[images.size()];
		// Converts 160 dp to pixels for a square thumbnail; at density 2.0 this gives 320 px per
		// side.
		int size = (int) (160 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < ids.length; i++) {
			ids[i] = images.get(i).getId();
			final int position = i;
			SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
			imageView.setImageURI(images.get(i).getUrl());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
					intent.putExtra("image_ids", ids);
					intent.putExtra("current_pos", position);
					startActivity(intent);
				}
			});
			imagesLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
		}

		// Assumes the host is PoiDetailActivity; any other host makes this cast throw. The title
		// and title bar are taken from the content area only when the activity asks for them.
		PoiDetailActivity activity = (PoiDetailActivity) getActivity();
		if (activity.needsContentAreaString()) {
			activity.setActionBarTitle(contentArea.getHumanName(activity));
			activity.setupTitleBar(contentArea.isCommercial());
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (poi != null) {
			inflater.inflate(R.menu.poi_detail_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_favorite:
				// The key is "poi_" plus the POI id, so each POI has at most one bookmark entry,
				// and a second tap finds the first.
				final DatabaseReference bookmarkRef = FirebaseHelper.getCurrentUserBookmarksListRef().child("poi_" + poi.getId());
				// A single read decides the toggle: an existing entry is removed, and a missing
				// one is written as a bookmark built from this POI. A cancelled read changes
				// nothing.
				bookmarkRef.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							bookmarkRef.removeValue();
						} else {
							bookmarkRef.setValue(new FirebaseBookmark(new Item(poi)));
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});
				return true;
			case R.id.launch_map_button:
				Intent intent = new Intent(getActivity(), MapActivity.class);
				intent.putExtra("content_area_id", poi.getContentAreaId());
				// The map gets this POI's content area and a one-element id list, so only this POI
				// is passed to it.
				intent.putExtra("point_of_interest_ids", new long[]{poi.getId()});
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
