/*
 * Stand-in for the Vitamio video library: a plain control bar for a VideoView, placed at the
 * bottom of the layout it is given: play/pause, the played and total time, a seek bar, and a
 * full-screen button when a listener for it is set and the bar is not already full screen.
 * It is built in code from Android's own icons and moves with the video while shown.
 */
package io.vov.vitamio.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends FrameLayout {

	public interface OnShownListener {
		void onShown();

		/** Lets the screen animate its own views in with the bar. */
		void onShownAnim();
	}

	public interface OnHiddenListener {
		void onHidden();

		/** Lets the screen animate its own views out with the bar. */
		void onHiddenAnim();
	}

	/** Told when the user moves the seek bar. */
	public interface onSeekBarChangeListener {
		void onChange();
	}

	/** Told when the full-screen button is tapped. */
	public interface IvAllOnclickListener {
		void onClick(View v);
	}

	private static final int SEEK_MAX = 1000;
	private static final long UPDATE_INTERVAL = 1000;

	private final ImageButton pausePlay;
	private final TextView currentTime;
	private final TextView totalTime;
	private final SeekBar seekBar;
	private final ImageView fullScreenButton;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoView videoView;
	private boolean showing;
	private boolean dragging;
	private boolean full;
	private int animationStyle;

	private OnShownListener onShownListener;
	private OnHiddenListener onHiddenListener;
	private onSeekBarChangeListener changeListener;
	private IvAllOnclickListener ivAllOnclickListener;

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (showing) {
				handler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	/**
	 * attachToAnchor: the bar adds itself at the bottom of anchor.
	 */
	public MediaController(Activity activity, boolean attachToAnchor, FrameLayout anchor) {
		this(activity, attachToAnchor, false, anchor);
	}

	/**
	 * fullScreen: as setFull.
	 */
	public MediaController(Activity activity, boolean attachToAnchor, boolean fullScreen,
			FrameLayout anchor) {
		super(activity);
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));

		pausePlay = new ImageButton(activity);
		pausePlay.setBackgroundColor(Color.TRANSPARENT);
		pausePlay.setImageResource(android.R.drawable.ic_media_play);
		pausePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView == null) {
					return;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
		});
		bar.addView(pausePlay);

		currentTime = timeText(activity);
		bar.addView(currentTime);

		seekBar = new SeekBar(activity);
		seekBar.setMax(SEEK_MAX);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && videoView != null) {
					long duration = videoView.getDuration();
					if (duration > 0) {
						long position = duration * progress / SEEK_MAX;
						videoView.seekTo(position);
						currentTime.setText(format(position));
					}
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				if (changeListener != null) {
					changeListener.onChange();
				}
				updateProgress();
			}
		});
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		totalTime = timeText(activity);
		bar.addView(totalTime);

		fullScreenButton = new ImageView(activity);
		fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
		fullScreenButton.setVisibility(GONE);
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ivAllOnclickListener != null) {
					ivAllOnclickListener.onClick(v);
				}
			}
		});
		bar.addView(fullScreenButton);

		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setFull(fullScreen);
		if (attachToAnchor && anchor != null) {
			anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	private static TextView timeText(Activity activity) {
		TextView text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		text.setPadding(8, 0, 8, 0);
		text.setText(format(0));
		return text;
	}

	private static String format(long msec) {
		long seconds = Math.max(0, msec) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	void setVideoView(VideoView videoView) {
		this.videoView = videoView;
		updatePausePlay();
	}

	void updatePausePlay() {
		boolean playing = videoView != null && videoView.isPlaying();
		pausePlay.setImageResource(playing ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private void updateProgress() {
		updatePausePlay();
		if (videoView == null || dragging) {
			return;
		}
		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		currentTime.setText(format(position));
		totalTime.setText(format(duration));
		if (duration > 0) {
			seekBar.setProgress((int) (SEEK_MAX * position / duration));
		}
		seekBar.setSecondaryProgress(videoView.getBufferPercentage() * SEEK_MAX / 100);
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		showing = true;
		setVisibility(VISIBLE);
		handler.removeCallbacks(updater);
		handler.post(updater);
		if (onShownListener != null) {
			onShownListener.onShown();
			onShownListener.onShownAnim();
		}
	}

	public void hide() {
		showing = false;
		handler.removeCallbacks(updater);
		setVisibility(INVISIBLE);
		if (onHiddenListener != null) {
			onHiddenListener.onHidden();
			onHiddenListener.onHiddenAnim();
		}
	}

	public void setOnShownListener(OnShownListener listener) {
		onShownListener = listener;
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
		onHiddenListener = listener;
	}

	public void setChangeListener(onSeekBarChangeListener listener) {
		changeListener = listener;
	}

	public void setIvAllOnclickListener(IvAllOnclickListener listener) {
		ivAllOnclickListener = listener;
		updateFullScreenButton();
	}

	/**
	 * The bar is drawn in the layout, not in a window of its own, so the style is only kept.
	 */
	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * A full-screen bar has no full-screen button.
	 */
	public void setFull(boolean full) {
		this.full = full;
		updateFullScreenButton();
	}

	private void updateFullScreenButton() {
		fullScreenButton.setVisibility(!full && ivAllOnclickListener != null ? VISIBLE : GONE);
	}
}
