/*
 * Reads the video by the "video_id" argument on each view creation, sets its title and begins
 * playback of its URL at once, without waiting for user input. The data source is closed before
 * the view is touched, since the values are already read. An unknown id leaves the layout with no
 * title and no playback.
 */
package com.jalvetro.views;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvetro.acadia.R;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Video;

/**
 * Plays one video from the content data with media controls.
 */
public class VideoPlayerFragment extends Fragment {

	public static VideoPlayerFragment newInstance(long videoId) {
		Bundle args = new Bundle();
		args.putLong("video_id", videoId);
		VideoPlayerFragment fragment = new VideoPlayerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_player, container, false);
		ContentDataSource dataSource = new ContentDataSource(getActivity());
		dataSource.open();
		Video video = dataSource.findVideo(getArguments().getLong("video_id"));
		dataSource.close();
		if (video != null) {
			((TextView) view.findViewById(R.id.video_title)).setText(video.getTitle());
			VideoView videoView = (VideoView) view.findViewById(R.id.video_view);
			MediaController controller = new MediaController(getActivity());
			// Anchored to the video view so the play and seek controls sit over it, and attached
			// before the URI is set and playback starts.
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
			videoView.setVideoURI(Uri.parse(video.getUrl()));
			videoView.start();
		}
		return view;
	}
}
