package com.zendarex.manager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the one video that plays inside a news list: the row it plays in (currentIndex), the
 * row's container, play button and picture. stop() takes the player out of the row and shows the
 * row's button and picture again.
 */
public class VideoViewManager {

	private static VideoViewManager instance;

	/** List position of the row whose video plays, or -1. */
	public int currentIndex = -1;
	private View videoView;
	private ViewGroup container;
	private View btnPlay;
	private View pic;

	public static synchronized VideoViewManager getInstance() {
		if (instance == null) {
			instance = new VideoViewManager();
		}
		return instance;
	}

	public void stop() {
		if (container != null && videoView != null) {
			container.removeView(videoView);
		}
		if (btnPlay != null) {
			btnPlay.setVisibility(View.VISIBLE);
		}
		if (pic != null) {
			pic.setVisibility(View.VISIBLE);
		}
		videoView = null;
		currentIndex = -1;
	}
}
