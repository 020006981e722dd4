package com.jalvetro.helpers.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetro.models.Image;

import java.util.ArrayList;

/**
 * One page per image; a tap shows the image's caption.
 */
public class PhotoGalleryPagerAdapter extends PagerAdapter {

	private final ArrayList<Image> images;
	private Toast toast;

	public PhotoGalleryPagerAdapter(ArrayList<Image> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Image image = images.get(position);
		SimpleDraweeView view = new SimpleDraweeView(container.getContext());
		view.setImageURI(image.getUrl());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelToast();
				toast = Toast.makeText(v.getContext(), image.getCaption(), Toast.LENGTH_LONG);
				toast.show();
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
