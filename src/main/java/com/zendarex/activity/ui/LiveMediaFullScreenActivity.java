/*
 * Plays a video full screen from the "video_url" intent extra, first pausing the shared audio
 * player if it is playing. onCreate reads the extras, registers this activity as the VideoView's
 * prepared, completion and error listener, and starts playback. The lifecycle hooks pause playback
 * in onPause and start it again in onStart, onResume and onRestart when a URL is present. A tap on
 * the center layout toggles the controls, and onPrepared and each reveal schedule a hide after
 * three seconds. Completion and errors both leave through back(), which pauses before calling the
 * base class.
 */
package com.zendarex.activity.ui;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.utils.CheckUtils;

public class LiveMediaFullScreenActivity extends BaseActivity implements
	MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    
    private ImageView back;
    private TextView tv_title;
    private VideoView mVideoView;
    private RelativeLayout centerLayout, bottomLayout;
    private ProgressBar pb;
    /** 视频链接 */
    private String videoUrl1;
    /** 标题 */
    private String title;
    /** 暂停 */
    private ImageButton pause;
    /** 视频状态,是否播放 */
    private boolean isPlaying = true;
    private LinearLayout titlebar;
    public static final String TAG = "VideoPlayer";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, or Android throws when the feature
	// is requested after content exists.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// 全屏显示
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.live_media_detail);
	// 初始化参数
	videoUrl1 = getIntent().getStringExtra("video_url");
	title = getIntent().getStringExtra("video_title");
	isPlaying = getIntent().getBooleanExtra("video_state", true);
	titlebar = (LinearLayout) findViewById(R.id.titlebar);
	back = (ImageView) findViewById(R.id.back);
	tv_title = (TextView) findViewById(R.id.tv_title);
	mVideoView = (VideoView) findViewById(R.id.live_video_view);
	pb = (ProgressBar) findViewById(R.id.live_video_progress);
	centerLayout = (RelativeLayout) findViewById(R.id.live_media_layout);
	bottomLayout = (RelativeLayout) findViewById(R.id.live_video_bottom);
	pause = (ImageButton) findViewById(R.id.live_video_pause);

	// 播放器传参
	tv_title.setText(title);
	// Pausing the app-wide audio player here keeps its sound from mixing with the video's
	// soundtrack.
	if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
	    DDAudioManager.getInstance(App.getInstance()).pause();
	}
	mVideoView.requestFocus();
	mVideoView.setVideoPath(videoUrl1);

	mVideoView.setOnPreparedListener(this);
	mVideoView.setOnCompletionListener(this);
	mVideoView.setOnErrorListener(this);

	// VideoView records start() as its target state and begins playback only once the source is
	// prepared, so calling it right after setVideoPath is allowed.
	mVideoView.start();

	back.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		back();
	    }
	});

	centerLayout.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		bottomStatus();
	    }
	});

	pause.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		if (mVideoView.isPlaying()) {
		    mVideoView.pause();
		} else {
		    mVideoView.start();
		}
		// The player's state is read again after the toggle, so the icon follows what actually
		// happened; before preparation, start() leaves isPlaying false and the play icon stays.
		if (mVideoView.isPlaying()) {
		    pause.setImageResource(R.drawable.mediacontroller_pause);
		} else {
		    pause.setImageResource(R.drawable.mediacontroller_play);
		}
	    }
	});

    }

    @Override
    public void onStart() {
	super.onStart();
	if (CheckUtils.isNoEmptyStr(videoUrl1)) {
	    mVideoView.start();
	}
    }

    @Override
    public void onPause() {
	// The video is paused before the base class handles onPause, so playback halts whenever the
	// screen leaves the foreground.
	mVideoView.pause();
	super.onPause();
    }

    @Override
    public void onResume() {
	// 继续播放
	if (CheckUtils.isEmptyStr(videoUrl1)) {

	} else {
	    mVideoView.start();
	}
	super.onResume();
    }

    @Override
    public void back() {
	// Playback is paused before the base back() runs, so no sound continues while the activity
	// closes.
	mVideoView.pause();
	super.back();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    protected void onRestart() {
	super.onRestart();
	if (CheckUtils.isEmptyStr(videoUrl1)) {

	} else {
	    mVideoView.start();
	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
	// The spinner and the play icon are set before videoStop() leaves the screen.
	pb.setVisibility(View.GONE);
	pause.setImageResource(R.drawable.mediacontroller_play);
	videoStop();
	// Returning true marks the error as handled, so VideoView shows no dialog of its own and
	// does not call completion after videoStop().
	return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	pause.setImageResource(R.drawable.mediacontroller_pause);
	// Controls start visible and hide three seconds after the source is ready.
	hideBottom();
	pb.setVisibility(View.GONE);
    }

    public void hideBottom() {
	// Each call posts its own runnable on this handler, and runnables posted by earlier calls stay
	// queued.
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
		// The visibility checks leave a title bar that a tap set to GONE untouched instead of
		// switching it to INVISIBLE.
		if (bottomLayout.getVisibility() == View.VISIBLE) {
		    bottomLayout.setVisibility(View.INVISIBLE);
		}
		if (titlebar.getVisibility() == View.VISIBLE) {
		    titlebar.setVisibility(View.INVISIBLE);
		}
	    }
	};
	handler.postDelayed(runnable, 3000);
    }

    /**
     * Toggles the bottom bar between VISIBLE and INVISIBLE and the title bar between VISIBLE and
     * GONE, each on its own; bars hidden by the timer are INVISIBLE, so the next tap shows both
     * again and queues another hide.
     */
    private void bottomStatus() {
	if (bottomLayout.getVisibility() == View.VISIBLE) {
	    bottomLayout.setVisibility(View.INVISIBLE);
	} else {
	    bottomLayout.setVisibility(View.VISIBLE);
	    hideBottom();
	}
	if (titlebar.getVisibility() == View.VISIBLE) {
	    titlebar.setVisibility(View.GONE);
	} else {
	    titlebar.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	// Reaching the end of the video leaves the screen the same way the back button does.
	back();
    }

    public void videoPause() {
	mVideoView.pause();
    }

    public void videoStart() {
	mVideoView.start();
    }

    public void videoStop() {
	back();
    }

}
