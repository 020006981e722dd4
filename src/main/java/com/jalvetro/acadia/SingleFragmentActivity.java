/*
 * Base for screens that show one fragment in a fixed container, with helpers for showing the
 * screen as a dimmed popup. onCreate sets the layout and asks the subclass for a fragment only
 * when the container is empty. Subclasses call the popup helpers before super.onCreate.
 */
package com.jalvetro.acadia;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Wrapper Activity for a single Fragment
 * 
 */
public abstract class SingleFragmentActivity extends JalvetroBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

		// After recreation the restored fragment is reused, so createFragment runs only on a fresh
		// launch.
		if (fragment == null) {
			fragment = createFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, fragment)
					.commit();
		}
	}

	protected abstract Fragment createFragment();

	public boolean shouldBeFloatingWindow() {
		Resources.Theme theme = getTheme();
		TypedValue floatingWindowFlag = new TypedValue();
		// True only when the theme resolves isFloatingWindow and its data is nonzero; a missing
		// attribute means a normal full window.
		return (theme != null &&
				theme.resolveAttribute(R.attr.isFloatingWindow, floatingWindowFlag, true) &&
				floatingWindowFlag.data != 0);
	}

	protected void setupFloatingWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = getResources().getDimensionPixelSize(R.dimen.popup_width);
		params.height = getResources().getDimensionPixelSize(R.dimen.popup_height);
		params.alpha = 1.0f;
		// Sizes the window to the popup dimensions and dims the content behind it by 0.68 on the 0
		// to 1 scale.
		params.dimAmount = 0.68f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		getWindow().setAttributes(params);
	}
	
}
