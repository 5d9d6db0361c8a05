/*
 * Stand-in for the Vitamio video library: a video view that plays through Android's own
 * android.widget.VideoView, which it holds filling its area. Playback starts as soon as the
 * video is prepared. A tap shows or hides the attached MediaController.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * Extends FrameLayout and wraps Android's own VideoView, unlike Vitamio, whose VideoView extends
 * SurfaceView and plays through Vitamio's own player.
 */
public class VideoView extends FrameLayout {

	/** Told when playback is paused, started or stopped through this view. */
	public interface OnVideoPauseStartListener {
		void onVideoPause();

		void onVideoStart();

		void onVideoStop();
	}

	private final android.widget.VideoView video;
	private MediaPlayer player;
	private MediaController controller;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private OnVideoPauseStartListener onVideoPauseStartListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		video = new android.widget.VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		video.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(android.media.MediaPlayer seeked) {
						if (onSeekCompleteListener != null) {
							onSeekCompleteListener.onSeekComplete(wrap(seeked));
						}
					}
				});
				start();
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(wrap(mp));
				}
			}
		});
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (player == null) {
			player = new MediaPlayer(mp);
		}
		return player;
	}

	public void setVideoPath(String path) {
		player = null;
		video.setVideoPath(path);
	}

	public void start() {
		video.start();
		if (onVideoPauseStartListener != null) {
			onVideoPauseStartListener.onVideoStart();
		}
		if (controller != null) {
			controller.updatePausePlay();
		}
	}

	public void pause() {
		video.pause();
		if (onVideoPauseStartListener != null) {
			onVideoPauseStartListener.onVideoPause();
		}
		if (controller != null) {
			controller.updatePausePlay();
		}
	}

	public void stopPlayback() {
		video.stopPlayback();
		player = null;
		if (onVideoPauseStartListener != null) {
			onVideoPauseStartListener.onVideoStop();
		}
		if (controller != null) {
			controller.updatePausePlay();
		}
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	/** In milliseconds. */
	public long getCurrentPosition() {
		return video.getCurrentPosition();
	}

	/** In milliseconds; 0 or less while unknown. */
	public long getDuration() {
		return video.getDuration();
	}

	public int getBufferPercentage() {
		return video.getBufferPercentage();
	}

	public void seekTo(long msec) {
		video.seekTo((int) msec);
	}

	/**
	 * Attaches the control bar, or detaches it when null.
	 */
	public void setMediaController(MediaController controller) {
		if (this.controller != null) {
			this.controller.setVideoView(null);
		}
		this.controller = controller;
		if (controller != null) {
			controller.setVideoView(this);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		video.setOnCompletionListener(listener == null ? null
				: new android.media.MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(android.media.MediaPlayer mp) {
						listener.onCompletion(wrap(mp));
					}
				});
	}

	/**
	 * An error the listener does not handle (false) is shown by Android's VideoView.
	 */
	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		video.setOnErrorListener(listener == null ? null
				: new android.media.MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
						return listener.onError(wrap(mp), what, extra);
					}
				});
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	public void setOnVideoPauseStartListener(OnVideoPauseStartListener listener) {
		onVideoPauseStartListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
