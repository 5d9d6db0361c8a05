/*
 * List-row video player that inflates a layout around a Vitamio VideoView, a progress bar, a
 * play/pause overlay and replay overlays. It wires a MediaController whose full-screen button
 * hands url, title, position and playing state to VideoFullScreenActivity. Player listeners drive
 * the overlays: preparing hides them, and completion shows a thumbnail replay screen and notifies
 * VideoViewManager. The constructors cast the context to Activity, so any other context throws
 * ClassCastException.
 */
package com.zendarex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.VideoFullScreenActivity;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.VideoNetState;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class ListVideoView2 extends LinearLayout implements VideoNetState.OnVideoClick {
	private VideoView video;

	private Activity context;
	private int height;
	private int width;
	private String url;
	ProgressBar progressBar;
	private ImageView mLiveStatus;
	private ImageView mLiveReplay;
	private ImageView mReplay;
	private String title;
	private boolean isDownload = false;
	private VideoNetState netState;
	/**
	 * True between onVideoStop and the next onVideoStart.
	 */
	private boolean isStop;

	public ListVideoView2(Context context) {
		super(context);
		this.context = (Activity) context;
		init();
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Does nothing while isStop is set, and only onVideoStart clears that flag.
	 */
	public void start() {
		if (!isStop) {
			video.start();
		}
	}

	public void pause() {
		video.pause();
	}

	public void stopPlayback() {
		video.stopPlayback();
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public void setVideoPath(String path) {
		this.url = path;
		// url keeps the original path for replay and full screen. The player itself gets the path
		// that MediaDownLoadManager returns for type video.
		video.setVideoPath(MediaDownLoadManager.getInStance(20).getMediaPath(
				path, "video"));
	}

	public void destory() {
		stopPlayback();
	}

	public long getCurrentPosition() {
		return video.getCurrentPosition();
	}

	public void seekTo(long msec) {
		video.seekTo(msec);
	}

	/**
	 * Tags are stored on the inner VideoView, not on this layout.
	 */
	@Override
	public void setTag(Object tag) {
		video.setTag(tag);
	}

	@Override
	public Object getTag() {
		return video.getTag();
	}

	public ListVideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		init();
	}

	public ListVideoView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
		init();
	}

	private void init() {
		netState = new VideoNetState(context, this);
		FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.list_video_view_layout2, null);
		video = (VideoView) view.findViewById(R.id.list_video_view);
		progressBar = (ProgressBar) view.findViewById(R.id.list_video_progress);
		mLiveStatus = (ImageView) view
				.findViewById(R.id.iv_doctor_inquiry_live_status);
		mLiveReplay = (ImageView) view
				.findViewById(R.id.iv_doctor_inquiry_live_replay);
		mReplay = (ImageView) view.findViewById(R.id.iv_replay);

		mLiveReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVideoPath(url);
			}
		});
		mLiveStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
				} else {
					if (CheckUtils.isNoEmptyStr(url)) {
						video.start();
					}
				}

				// Visibility follows the state after the toggle: if playing, the overlay is
				// hidden; otherwise it is shown with the pause icon. Starting is skipped when no
				// url has been set.
				if (video.isPlaying()) {
					mLiveStatus.setVisibility(View.GONE);
				} else {
					mLiveStatus.setVisibility(View.VISIBLE);
					mLiveStatus.setImageResource(R.drawable.tianjin_ic_live_pause);
				}
			}
		});

		// The controller is built over the inflated layout and starts invisible; onPrepared shows
		// it.
		final MediaController controller = new MediaController(context, true,
				view);
		controller.setVisibility(View.INVISIBLE);
		controller.setIvAllOnclickListener(new MediaController.IvAllOnclickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VideoFullScreenActivity.class);
				intent.putExtra("video_url", url);
				intent.putExtra("video_title", title);
				intent.putExtra("video_pos", getCurrentPosition());
				intent.putExtra("video_state", isPlaying());
				MLog.s("onClick::" + getCurrentPosition());
				context.startActivityForResult(intent, 1);
			}
		});

		controller.setChangeListener(new MediaController.onSeekBarChangeListener() {

			@Override
			public void onChange() {
				// Seek-bar changes call netState.showPlayNetState unless the video is marked as
				// downloaded.
				if (!isDownload) {
					netState.showPlayNetState();
				}

			}
		});
		video.setMediaController(controller);
		video.requestFocus();

		progressBar.setVisibility(View.VISIBLE);
		mLiveReplay.setVisibility(View.GONE);

		((RelativeLayout) video.getParent()).measure(0, 0);

		// measure(0, 0) passes UNSPECIFIED specs, so before layout the parent reports the size its
		// content asks for. These dimensions size the replay thumbnail.
		height = ((RelativeLayout) video.getParent()).getMeasuredHeight();
		width = ((RelativeLayout) video.getParent()).getMeasuredWidth();
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The thumbnail task starts before stopPlayback and receives url, width and height
				// in the order doInBackground reads them.
				new ShowReplayImgTask().execute(url, width, height);
				if (video != null) {
					stopPlayback();
				}
				VideoViewManager.getInstance().stop();
			}
		});

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback speed is reset to 1.0 each time a source is prepared, and the
				// controller is then shown for 3000 ms.
				mp.setPlaybackSpeed(1.0f);
				progressBar.setVisibility(View.GONE);
				mLiveStatus.setVisibility(View.GONE);
				mLiveReplay.setVisibility(View.GONE);
				mReplay.setVisibility(View.GONE);
				controller.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						controller.hide();
					}
				}, 3000);
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				VideoViewManager.getInstance().stop();
				return false;
			}
		});

		video.setOnVideoPauseStartListener(new VideoView.OnVideoPauseStartListener() {

			@Override
			public void onVideoPause() {
			}

			@Override
			public void onVideoStart() {
				isStop = false;
				mLiveStatus.setVisibility(View.GONE);
				mLiveReplay.setVisibility(View.GONE);
				mReplay.setVisibility(View.GONE);
			}

			@Override
			public void onVideoStop() {
				// Stop shows both replay overlays. The flag makes start() a no-op until the next
				// start callback.
				isStop = true;
				mReplay.setVisibility(View.VISIBLE);
				mLiveReplay.setVisibility(View.VISIBLE);
			}
		});

		video.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mLiveStatus.setVisibility(View.GONE);
			}
		});
		addView(view);
	}

	/**
	 * Replay screen: onPreExecute shows both replay overlays with a placeholder picture.
	 * doInBackground builds a thumbnail of url at the measured size, and onPostExecute swaps it in
	 * only when one was produced.
	 */
	private class ShowReplayImgTask extends AsyncTask {

		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			mLiveReplay.setVisibility(View.VISIBLE);
			mReplay.setVisibility(View.VISIBLE);
			mLiveReplay.setImageResource(R.drawable.tianjin_ic_live_play);
			mReplay.setImageResource(R.drawable.pic_default_new);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (bitmap != null) {
				mReplay.setImageBitmap(bitmap);
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			String url = (String) params[0];
			int width = (Integer) params[1];
			int height = (Integer) params[2];
			Bitmap bmp = ImageUtils.createVideoThumbnail(url, width, height);
			bitmap = bmp;
			return null;
		}
	}

	/**
	 * Callbacks from netState, which was registered with this view in init. videoStart and
	 * videoStop also hide the play/pause overlay.
	 */
	@Override
	public void videoPause() {
		pause();
	}

	@Override
	public void videoStart() {
		start();
		mLiveStatus.setVisibility(View.GONE);
	}

	@Override
	public void videoStop() {
		stopPlayback();
		mLiveStatus.setVisibility(View.GONE);
	}
}
