/*
 * Plays a video full screen with the Vitamio player, starting from the URL, position and play
 * state passed in the intent, and pauses any audio playing through DDAudioManager. The media path
 * comes from MediaDownLoadManager for that URL. onPause and onResume use mPositionWhenPaused to
 * choose between a plain resume and first-time setup. Leaving through back, playback completion or
 * videoStop returns the current position with RESULT_OK. Controller show and hide animate the
 * title bar, and onChange shows the network prompt only when the video is not downloaded.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.utils.AnimUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.VideoNetState;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoFullScreenActivity extends BaseActivity implements 
		MediaPlayer.OnPreparedListener, MediaController.OnShownListener, MediaController.OnHiddenListener, MediaController.onSeekBarChangeListener,  
		MediaPlayer.OnCompletionListener,VideoNetState.OnVideoClick{
	public static final String TAG = "VideoPlayer";
	// UI
	private MediaController mMediaController;
	private VideoView mVideoView;
	/**
	 * -1 means no pause was recorded; onResume then loads the path instead of just restarting.
	 */
	private int mPositionWhenPaused = -1;
	private boolean isPlaying = true;
	
	private ProgressBar pb;
	private String videoUrl1;
	private LinearLayout titlebar;
	private ImageView back;
	
	private VideoNetState videoNetState;
	
	private String title;
	/**
	 * Start position from the caller; a seek happens only when it is above zero.
	 */
	private long pos=0;
	boolean isDoownLoad = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_detail);
		
		videoUrl1 = getIntent().getStringExtra("video_url");
		pos = getIntent().getLongExtra("video_pos", 0);
		isPlaying = getIntent().getBooleanExtra("video_state", true);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		back = (ImageView) findViewById(R.id.back);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		pb = (ProgressBar) findViewById(R.id.video_progress_bar);
		if(DDAudioManager.getInstance(App.getInstance()).isPlaying()){
			DDAudioManager.getInstance(App.getInstance()).pause();
		}
		FrameLayout frame = (FrameLayout)findViewById(R.id.frame);
		mMediaController = new MediaController(this, true, true, frame);
		mMediaController.setOnShownListener(this);
		mMediaController.setOnHiddenListener(this);
		mMediaController.setChangeListener(this);
		mMediaController.setAnimationStyle(R.style.video_anim);
		mMediaController.setFull(true);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		
		
		videoNetState = new VideoNetState(this, this);
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		// When true, onChange skips the network-state prompt for this video.
		isDoownLoad = MediaDownLoadManager.getInStance(20).isDownLoad(videoUrl1, "video");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		if (mVideoView != null) {
			// Recorded so onResume knows playback was paused; the resume branch calls start
			// without seeking.
			mPositionWhenPaused = (int) mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if(!CheckUtils.isEmptyStr(videoUrl1)){
			if (mPositionWhenPaused >= 0) {
				if (mVideoView != null)
					mVideoView.start();
				mPositionWhenPaused = -1;
			} else {
				// First-time setup: the path is set and the saved start position applied with
				// seekTo.
				if (mVideoView != null) {
					mVideoView.setVideoPath(MediaDownLoadManager.getInStance(20).getMediaPath(videoUrl1, "video"));
					mVideoView.requestFocus();
				}
				if(pos > 0)
					if(mVideoView != null){
						mVideoView.seekTo(pos);
				}
				MLog.s("onResume::pos" +pos );
			}
		}
	
		super.onResume();
	}
	
	@Override
	public void back() {
		// The position is read while the player is still loaded, because stopPlayback follows; the
		// caller gets it as play_pos with isFromFullScreen set.
		if (mVideoView != null) {
			mVideoView.pause();
			
			Intent intent = new Intent();  
			intent.putExtra("play_pos", mVideoView.getCurrentPosition());

			intent.putExtra("isFromFullScreen", true);
		    //设置返回数据  
		    VideoFullScreenActivity.this.setResult(RESULT_OK, intent);
			mVideoView.stopPlayback();
			
		}
		super.back();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		MLog.s("视频缓冲完成");
		mp.setPlaybackSpeed(1.0f);
		MLog.s("isPlaying:"+isPlaying);
		// When the caller passed a paused state, playback is paused right after preparing, while
		// the controller still gets hidden.
		if(!isPlaying)
			if(mVideoView !=null){
				mVideoView.pause();
			}
		// Hides the controller 3 seconds after preparing, which also triggers onHiddenAnim to
		// slide the title bar away.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mMediaController != null) {
					mMediaController.hide();
				}
			}
		}, 3000);
		
		pb.setVisibility(View.GONE);
	}


	@Override
	public void onChange() {
		if(!isDoownLoad)
			videoNetState.showPlayNetState();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion leaves the same way as the back button, returning the final position to the
		// caller.
		back();
	}

	@Override
	public void videoPause() {
		mVideoView.pause();
	}

	@Override
	public void videoStart() {
		mVideoView.start();
	}

	@Override
	public void videoStop() {
		back();
	}

	@Override
	public void onHiddenAnim() {
		MLog.s("video:onHiddenAnim");
		// The title bar follows the controller: it hides with it here and shows again in
		// onShownAnim.
		AnimUtils.hideVideoTitleBar(titlebar, this);
	}

	@Override
	public void onShownAnim() {
		AnimUtils.showVideoTitleBar(titlebar);
	}

	@Override
	public void onHidden() {
		
	}

	@Override
	public void onShown() {
		
	}
	
}
