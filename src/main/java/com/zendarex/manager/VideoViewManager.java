package com.zendarex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendarex.activity.widget.ListVideoView;
import com.zendarex.entry.GroupData;

/**
 * Keeps the one video that plays inside a news list: the row it plays in (currentIndex), the
 * row's container, play button and picture. create() puts a player into a row's container and
 * starts the row's video; stop() stops it, takes the player out of the row and shows the row's
 * button and picture again.
 */
public class VideoViewManager {

	private static VideoViewManager instance;

	/** List position of the row whose video plays, or -1. */
	public int currentIndex = -1;
	private ListVideoView videoView;
	private ViewGroup container;
	private View btnPlay;
	private View pic;

	public static synchronized VideoViewManager getInstance() {
		if (instance == null) {
			instance = new VideoViewManager();
		}
		return instance;
	}

	/**
	 * Plays the row's video (video_link_1) in a new player inside container; a downloaded video
	 * plays from its file. The context must be an Activity (ListVideoView needs one).
	 */
	public void create(Context context, LinearLayout container, GroupData data,
			boolean downloaded, int position) {
		videoView = new ListVideoView(context);
		videoView.setDownload(downloaded);
		videoView.setTitle(data.getShort_title());
		container.addView(videoView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.container = container;
		currentIndex = position;
		videoView.setVideoPath(MediaDownLoadManager.getInStance(20).getMediaPath(
				data.getVideo_link_1(), "video"));
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	public void setBtnPlay(ImageView btnPlay) {
		this.btnPlay = btnPlay;
	}

	public void setPic(ImageView pic) {
		this.pic = pic;
	}

	public void stop() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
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

	/** Stops the video that plays, if any, and forgets its row. */
	public void clear() {
		stop();
		container = null;
		btnPlay = null;
		pic = null;
	}
}
