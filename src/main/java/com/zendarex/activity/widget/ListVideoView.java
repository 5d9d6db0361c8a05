/*
 * Wraps a Vitamio VideoView in an inline player layout with a play/pause button, a fullscreen
 * button, time labels, a seek bar, a loading spinner and an auto-hiding control panel.
 * setVideoPath loads the source, and the prepared callback calls start. start schedules a task
 * every 500 ms that refreshes the times and seek bar on the UI thread and, unless isDownload is
 * set, asks VideoNetState to show the network state. pause and stopPlayback cancel the timer and
 * task and set both to null, so the next start builds fresh ones. VideoNetState drives playback
 * back through videoPause, videoStart and videoStop, and both completion and error tell
 * VideoViewManager to stop.
 */
package com.zendarex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.VideoFullScreenActivity;
import com.zendarex.constants.MASBuilder;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.utils.DateUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;
import com.zendarex.utils.VideoNetState;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class ListVideoView extends LinearLayout implements VideoNetState.OnVideoClick {
	/**
	 * The constructor casts its Context to Activity, so the view must be created in an Activity;
	 * runOnUiThread and startActivity rely on it.
	 */
	private Activity context;
	private VideoView video;
	ProgressBar progressBar;
	RelativeLayout control;
	ImageView ivPlay;
	private ImageView ivAll;
	TextView currentTime;
	TextView allTime;
	SeekBar seek;
	LocalDialog dialog;
	private String url;
	/**
	 * When timer and timeTask are both null, no progress polling is running; the seek listener
	 * checks this to restart it.
	 */
	private Timer timer = null;
	private TimerTask timeTask;
	private String title;
	private VideoNetState netState;
	// 判断当前状态是否下载状态，是：不提示无wifi状态
	private boolean isDownload = false;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ListVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
		init();
	}

	public ListVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		init();
	}

	public ListVideoView(Context context) {
		super(context);
		this.context = (Activity) context;
		init();
	}

	/**
	 * Resumes playback, shows the pause icon and schedules a new polling task. The Timer is reused
	 * if one exists, otherwise a new one is created, because a cancelled Timer cannot accept
	 * tasks.
	 */
	public void start() {
		video.start();

		ivPlay.setImageResource(R.drawable.video_list_pause);
		timeTask = new TimerTask() {
			// These hold the values read on the latest tick, so the seek listener converts a drag
			// using the most recent duration.
			long currentposition;
			long duration;
			long BufferPercentage;

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (video != null) {
							
							if (!isDownload) {
								netState.showPlayNetState();
							}
							
							currentposition = video.getCurrentPosition();
							duration = video.getDuration();
							BufferPercentage = video.getBufferPercentage();
							currentTime
									.setText(DateUtils.transferLongToDate(
											"mm:ss", currentposition));
							allTime.setText(DateUtils.transferLongToDate(
									"mm:ss", duration));
							MLog.s("videoview::currentTime"
									+ DateUtils.transferLongToDate("mm:ss",
											currentposition));
							if (duration > 0) {

								// Multiplying before dividing keeps precision in long arithmetic:
								// 30000 ms of 120000 ms gives 100*30000/120000 = 25. The guard
								// avoids dividing by zero before the duration is known.
								seek.setProgress((int) (100 * currentposition / duration));
								// The buffer percentage is already on a 0–100 scale, like the
								// played percentage, which matches the seek bar's default maximum
								// of 100.
								seek.setSecondaryProgress((int) (BufferPercentage));
							}

							// The listener is installed again on every tick and captures this
							// task's duration field.
							seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								}

								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
								}

								@Override
								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {
									if (!fromUser) {
										// Don't care about programmatic
										// actions, or other notifications
										return;
									}
									if (fromUser) {
										seekBar.setProgress(progress);
										// Converts the percentage back to milliseconds: progress
										// 25 with a duration of 120000 seeks to 30000.
										video.seekTo(progress * duration / 100);
										// If polling was stopped by pause or stop, dragging the
										// bar resumes playback and polling.
										if (timer == null && timeTask == null) {
											start();
										}
									}
								}

							});
						}
					}
				});

			}
		};

		if (timer == null) {
			timer = new Timer();
		}
		if (timeTask != null && timer != null) {
			try {
				// Runs at once and then every 500 ms. Timer throws IllegalStateException if it is
				// cancelled or the task is already scheduled; here that exception is swallowed.
				timer.schedule(timeTask, 0, 500);
			} catch (IllegalStateException e) {

			}
		}
	}

	/**
	 * Nulling both references lets the next start create a new Timer, and it signals the seek
	 * listener that polling is off.
	 */
	public void pause() {
		ivPlay.setImageResource(R.drawable.video_list_play);
		video.pause();
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;

		}
	}

	public void stopPlayback() {
		video.stopPlayback();
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;

		}
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	/**
	 * Stops any audio first so the two do not play together, then resets the bar. The load-time
	 * measure started here is stopped in onPrepared.
	 */
	public void setVideoPath(String path) {
		// 当点击播放时将音频的播放暂停
		MediaProgressManager.getInstance().stopAudio();
		this.url = path;
		seek.setProgress(0);
		video.setVideoPath(this.url);
		MASBuilder.start("VIDEO_LOAD_TIME");
	}

	public void destory(){
		stopPlayback();
	}
	
	public long getCurrentPosition() {
		return video.getCurrentPosition();
	}

	public void seekTo(long pos) {
		video.seekTo(pos);
	}

	/**
	 * Tags go to the inner VideoView, so this layout's own tag slot is never used.
	 */
	@Override
	public void setTag(Object tag) {
		video.setTag(tag);
	}

	@Override
	public Object getTag() {
		return video.getTag();
	}

	private void init() {
		
		netState = new VideoNetState(context, this);
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_video_view_layout, null);
		video = (VideoView) view.findViewById(R.id.list_video_view);
		progressBar = (ProgressBar) view.findViewById(R.id.list_video_progress);
		control = (RelativeLayout) view
				.findViewById(R.id.list_video_controller);
		ivPlay = (ImageView) view.findViewById(R.id.list_video_btn_play);
		ivAll = (ImageView) view.findViewById(R.id.list_video_btn_all);
		currentTime = (TextView) view
				.findViewById(R.id.list_video_tv_current_time);
		allTime = (TextView) view.findViewById(R.id.list_video_tv_all_time);
		seek = (SeekBar) view.findViewById(R.id.list_video_seek);

		// A null controller keeps Vitamio's built-in controls away; the custom panel in this
		// layout replaces them.
		video.setMediaController(null);
		video.requestFocus();
		progressBar.setVisibility(View.VISIBLE);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion, rewinds, resets the bar and icon, then ends polling. The manager
				// is told to stop even when video is null.
				if (video != null) {
					video.seekTo(0);
					seek.setProgress(0);
					ivPlay.setImageResource(R.drawable.video_list_play);
					MLog.s("video::");
					stopPlayback();
				}
				//删除视频管理器的内容
				VideoViewManager.getInstance().stop();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap only reveals a hidden panel; showController then schedules it to hide
				// again.
				if (control.getVisibility() == View.GONE) {

					control.setVisibility(View.VISIBLE);
					MLog.s("showController::11"+control.getVisibility());
					showController();
				}
			}
		});
		ivPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying()) {
					pause();
					ivPlay.setImageResource(R.drawable.video_list_play);
				} else {
					start();
					ivPlay.setImageResource(R.drawable.video_list_pause);
				}
			}
		});
		ivAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the source, title, position and playing state to the fullscreen screen as
				// extras; this view is not paused here.
				Intent mIntent = new Intent(context,
						VideoFullScreenActivity.class);
				mIntent.putExtra("video_url", url);
				mIntent.putExtra("video_title", title);
				mIntent.putExtra("video_pos", ListVideoView.this.getCurrentPosition());
				mIntent.putExtra("video_state", ListVideoView.this.isPlaying());

				MLog.s("onClick::" + ListVideoView.this.getCurrentPosition());
				context.startActivity(mIntent);
			}
		});
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once prepared, stops the load-time measure, shows the controls, starts playback
				// and polling, schedules the panel to hide and removes the spinner.
				MASBuilder.stop("VIDEO_LOAD_TIME");
				mp.setPlaybackSpeed(1.0f);
				control.setVisibility(View.VISIBLE);
				start();
				showController();
				progressBar.setVisibility(View.GONE);
				ivPlay.setImageResource(R.drawable.video_list_pause);
			}
		});

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {//错误监听

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							ToastUtils.show("网络不稳定");
							VideoViewManager.getInstance().stop();
							return false;
						}

					});
		addView(view);		
	}

	@Override
	public void videoPause() {
		this.pause();
	}

	@Override
	public void videoStart() {
		start();
	}

	@Override
	public void videoStop() {
		stopPlayback();
	}
	/**
	 * 隐藏控制面板
	 */
	public void showController() {
		// Despite its name, this only schedules hiding. If the panel is visible, it posts a hide
		// 3000 ms later through a new Handler on the calling thread's looper. Earlier posted hides
		// are not removed.
		MLog.s("showController::222"+control.getVisibility());
		if (control.getVisibility()==View.VISIBLE) {
			MLog.s("showController::---");
			Handler mHandle = new Handler();
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					control.setVisibility(View.GONE);
				}
			}, 3000);
		}
	}
}
