package com.jalvetro.acadia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsSeedVideoWithTitle() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("video_id", 1L)).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        assertEquals("https://example.org/acadia/four-seasons.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Acadia in Four Seasons", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Video", activity.getSupportActionBar().getTitle().toString());
    }
}
