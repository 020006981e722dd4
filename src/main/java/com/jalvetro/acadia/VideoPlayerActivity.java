/*
 * Shows a single video: the id from the launching intent's extras goes to a VideoPlayerFragment,
 * the action bar gets a title from resources, and the home/up button closes the screen.
 */
package com.jalvetro.acadia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.view.MenuItem;

import com.jalvetro.views.VideoPlayerFragment;

public class VideoPlayerActivity extends SingleFragmentActivity {
    public static final String TAG = VideoPlayerActivity.class.toString();
    long videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // get the video id from the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras or this key, videoId stays 0 and the fragment receives 0; it is read
            // before super.onCreate so the value is in place for createFragment.
            videoId = extras.getLong("video_id");
        }
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(2131428386));
    }

    @Override
    protected Fragment createFragment() {
        final VideoPlayerFragment fragment = VideoPlayerFragment.newInstance(videoId);
        return fragment;
    }

    /**
     * Action bar home/up button clicks.
     *
     * @param item selected menu item
     * @return true if we handle the selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Home/up simply finishes this activity rather than navigating to a parent screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void setActionBarTitle(String titleString) {
        ActionBar ab = getSupportActionBar();
        SpannableString s = new SpannableString(titleString);
        ab.setTitle(s);
    }
}
