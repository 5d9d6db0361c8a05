/*
 * Wraps a VideoView in an inflated layout with a loading spinner, a play/pause button, a
 * full-screen button and a bottom bar that hides itself. The caller supplies a URL, title and type
 * through setUrlPath, which loads and starts the video and pauses the shared DDAudioManager
 * player. The prepared, error and completion callbacks then drive the spinner, the button icon and
 * the controls. A tap on the centre area toggles the bottom bar, and each time the bar is shown a
 * 3000 ms hide is scheduled on hideHandler.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveMediaFullScreenActivity;
import com.zendarex.activity.ui.VideoFullScreenActivity;
import com.zendarex.base.App;
import com.zendarex.utils.CheckUtils;

/**
 * @描述：直播和视频控件自定义
 */
public class LiveMediaView extends FrameLayout {
    // 上下文
    private Context context;
    // 中间自定义布局资源
    private RelativeLayout centerLayout;
    // 下边布局
    private RelativeLayout bottomLayout;
    /**
     * Toggles playback; its icon switches between the play and pause drawables to match the
     * VideoView state.
     */
    private ImageButton pause;
    // 全屏按钮
    private ImageView playAll;
    // 要播放的视频播放路径
    private String urlPath;
    /**
     * Passed on as the "video_title" extra when going full screen.
     */
    private String title;
    /**
     * Chooses the full-screen activity: "2" opens VideoFullScreenActivity and "1" opens
     * LiveMediaFullScreenActivity.
     */
    private String liveType;
    // 视频自定义控件类
    private VideoView video;
    // 等待进度条
    private ProgressBar progressBar;
    private Handler hideHandler = new Handler();
    /**
     * The hide task posted most recently, kept so hideBottom can cancel it before posting another.
     */
    private Runnable hideRunnable;

    public LiveMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public LiveMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LiveMediaView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated without a parent and added to this FrameLayout by addView at the end of init,
        // after every listener below is attached.
        FrameLayout videoLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.live_media_layout, null);
        centerLayout = (RelativeLayout) videoLayout.findViewById(R.id.live_media_layout);
        video = (VideoView) videoLayout.findViewById(R.id.live_video_view);
        progressBar = (ProgressBar) videoLayout.findViewById(R.id.live_video_progress);
        bottomLayout = (RelativeLayout) videoLayout.findViewById(R.id.live_video_bottom);
        playAll = (ImageView) videoLayout.findViewById(R.id.live_video_play_all);
        pause = (ImageButton) videoLayout.findViewById(R.id.live_video_pause);

        video.requestFocus();
        // The spinner stays visible from construction until onPrepared or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        centerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomStatus();
            }
        });
        playAll.setOnClickListener(new OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                // 跳转到视频播放界面
                if("2".equals(liveType)){
                    intent = new Intent(context, VideoFullScreenActivity.class);
                }else if("1".equals(liveType)){
                    intent = new Intent(context, LiveMediaFullScreenActivity.class);
                }
                // The receiving activity gets the URL, the title and whether playback was running
                // at the moment of the tap.
                intent.putExtra("video_url", urlPath);
                intent.putExtra("video_title", title);
                intent.putExtra("video_state", isPlaying());
                context.startActivity(intent);
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stopPlayback releases the player; the URI is set again so a later start() can
                // play, since start() alone does not reload it.
                stop();
                video.setVideoURI(Uri.parse(urlPath));
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 视频播放时出错
                progressBar.setVisibility(View.GONE);
                pause.setImageResource(R.drawable.mediacontroller_play);
                stop();
                // Returning true marks the error as handled, so the completion listener does not
                // also run and reload the URI.
                return true;
            }
        });
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                playAll.setVisibility(View.VISIBLE);
                pause.setImageResource(R.drawable.mediacontroller_pause);
                // The controls appear only once the media is ready, and hideBottom then schedules
                // the bottom bar to disappear after 3000 ms.
                hideBottom();
            }
        });
        pause.requestFocus();
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) {
                    video.pause();
                } else {
                    // With no URL there is nothing loaded, so start is skipped.
                    if (CheckUtils.isNoEmptyStr(urlPath)) {
                        video.start();
                    }
                }
                // The icon is chosen from the VideoView state after the toggle rather than from
                // the branch taken, so a skipped start leaves the play icon showing.
                if (video.isPlaying()) {
                    pause.setImageResource(R.drawable.mediacontroller_pause);
                } else {
                    pause.setImageResource(R.drawable.mediacontroller_play);
                }
            }
        });
        this.addView(videoLayout);
    }

    /**
     * 设置要播放的路径
     */
    public void setUrlPath(String Path, String mTitle, String mLiveType) {
        this.urlPath = Path;
        this.title = mTitle;
        this.liveType = mLiveType;
        // A path that fails isNoEmptyStr leaves the video source untouched, but urlPath is still
        // overwritten, so start() and the pause button then do nothing.
        if (CheckUtils.isNoEmptyStr(Path)) {
            video.setVideoURI(Uri.parse(Path));
            // 在设置完播放路径后进行加载操作
            this.start();
        }
        // Runs whatever the path, so any playing DDAudioManager audio is paused whenever a video
        // is assigned.
        if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
            DDAudioManager.getInstance(App.getInstance()).pause();
        }
    }

    /**
     * 设置底部的显示和隐藏状态
     */
    public void bottomStatus() {
        // Hiding here does not cancel the pending hide task; that task acts only on a visible bar,
        // so it has no effect if it fires later.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            hideBottom();
        }
    }

    public void hideBottom() {
        // The handler is bound to the looper of the thread that built the view. A pending hide is
        // cancelled before a new 3000 ms hide is posted.
        if (hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        hideHandler.postDelayed(hideRunnable, 3000);
    }

    /**
     * 视频是否是播放状态
     */
    public boolean isPlaying() {
        return video != null ? video.isPlaying() : false;
    }

    /**
     * 视频播放
     */
    public void start() {
        // Uses the same empty-URL guard as the pause button, so calling start before setUrlPath
        // does nothing.
        if (video != null && CheckUtils.isNoEmptyStr(urlPath)) {
            video.start();
        }
    }

    /**
     * 视频暂停
     */
    public void pause() {
        if (video != null) {
            video.pause();
        }
    }

    /**
     * 视频停止
     */
    public void stop() {
        if (video != null) {
            video.stopPlayback();
        }
    }
}
