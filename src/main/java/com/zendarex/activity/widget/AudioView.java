/*
 * Builds an audio player bar whose widgets come from subclasses and keeps them in step with the
 * shared DDAudioManager. The constructor inflates the layout through the abstract finders, then
 * wires the listeners and picks the time colours. While the view is attached, a broadcast receiver
 * passes play, resume, stop, next and complete events to the matching methods. Each of those
 * methods redraws the buttons and then tells any registered listener. A handler given to
 * DDAudioTimer refreshes the seek bar and time label. User taps on play/pause and seek gestures
 * share one 100 ms guard against rapid repeats.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.audio.DDAudioTimer;
import com.dd.music.audio.DDSingleAudioBroadCastReceiver;
import com.dd.music.audio.interfaces.AudioStateChangeListener;
import com.dd.music.entry.Music;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放基类
 */
public abstract class AudioView extends RelativeLayout implements
        AudioStateChangeListener {

    /** 继续播放 */
    public static boolean isContinious = true;

    /**
     * Set once in init() from the night-mode flag at construction, so switching modes later does
     * not recolour an existing view.
     */
    private int colorSelected, colorUnSelected;
    private ForegroundColorSpan spanSelected, spanUnSelected;

    private LayoutInflater inflater;
    private View view;
    private CheckBox cb_playOrStop;
    private CheckBox cb_goAhead;
    private ImageView btn_previous, btn_next, btn_more, btn_back;
    private ShareButton btn_share;
    private TextView tv_time;
    private SeekBar seek_bar;

    /**
     * Optional outside callbacks. Each one is called only after this view has updated its own
     * widgets for the event, and a null listener is simply skipped.
     */
    private OnPlayListener onPlayListener;
    private OnStopListener onStopListener;
    private OnResumeListener onResumeListener;
    private OnCompleteListener onCompleteListener;
    private OnContinueListener onContinueListener;
    private OnNextListener onNextListener;

    /**
     * Compared only in isCurrentPlayingId() against the manager's current id.
     */
    private String intentMusicId;
    /**
     * Re-read from the manager on every refreshView(); null disables the previous button.
     */
    private com.dd.music.entry.Music previousMusic;
    private com.dd.music.entry.Music nextMusic;

    /**
     * A checked box means paused. Checking it pauses playback; unchecking it plays again from the
     * current position. Taps that land inside the 100 ms window of isDuringTime() are dropped and
     * the box is set back to its previous state.
     */
    protected CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if (!isDuringTime()) {
                if (isChecked) {
                    // 暂停
                    DDAudioManager.getInstance(App.getInstance()).pause();
                } else {
                    DDAudioManager
                            .getInstance(App.getInstance())
                            .playByPosition(
                                    DDAudioManager.getInstance(App.getInstance())
                                            .getCurrentMusicPosition());
                }
            } else {
                // The listener is removed before reverting the box so that setChecked does not
                // re-enter this callback and pause or play again. Passing `this` back puts the
                // same instance in place.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
            }
        }
    };

    private boolean isAutoPlay = true;
    private Context context;

    /**
     * True while the user drags the seek bar, so refreshSeekbar() does not move the thumb under
     * the finger.
     */
    private boolean isTracking = false;
    /**
     * Shared by the play/pause box and the seek bar. A tap on one within 100 ms of an accepted
     * action on the other is also dropped.
     */
    private boolean isDuringTime = false;
    private Timer timer;

    public static final long INTERVAL_TIME = 100;
    /**
     * Last progress reported by the seek bar; seekTo() uses it when a drag ends.
     */
    private int mProgress;

    /**
     * When true, the 256 messages from the timer handler are ignored, which freezes the seek bar
     * and time label.
     */
    public boolean ignoreMessage = false;

    private DDSingleAudioBroadCastReceiver receiver;

    /**
     * Only the previous button is hidden. Unless this flag is set, a disabled previous button
     * stays visible.
     */
    private boolean hideBtnNextOrPreviousWhileNotEnable = false;

    public boolean isHideBtnNextOrPreviousWhileNotEnable() {
        return hideBtnNextOrPreviousWhileNotEnable;
    }

    /**
     * Takes effect on the next refreshView(), which runs on each player event. The refresh done
     * inside the constructor always sees false.
     */
    public void setHideBtnNextOrPreviousWhileNotEnable(
            boolean hideBtnNextOrPreviousWhileNotEnable) {
        this.hideBtnNextOrPreviousWhileNotEnable = hideBtnNextOrPreviousWhileNotEnable;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public void setIntentMusicId(String intentMusicId) {
        this.intentMusicId = intentMusicId;
    }

    /**
     * The finders are called from the AudioView constructor, before subclass field initialisers
     * run. Every finder except this one may return null, because each use of those widgets is
     * null-checked. setCheckedForUI is the exception.
     */
    public abstract View onFindBackground(LayoutInflater inflater);

    public abstract CheckBox onFindCb_playOrStop(View view);

    public abstract CheckBox onFindCb_goAhead(View view);

    public abstract ImageView onFindBtn_previous(View view);

    public abstract ImageView onFindBtn_next(View view);

    public abstract ImageView onFindBtn_more(View view);

    public abstract ImageView onFindBtn_back(View view);

    public abstract ShareButton onFindBtn_share(View view);

    public abstract TextView onFindTv_time(View view);

    public abstract SeekBar onFindSeekBar(View view);

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnContinueListener(OnContinueListener onContinueListener) {
        this.onContinueListener = onContinueListener;
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    /**
     * The new listener is attached to the play/pause box only at the next setCheckedForUI() or
     * refreshView(). Until then the old one stays active.
     */
    public void setMyOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Like the next-button setter, this is applied at the next setListener() pass. A null value
     * leaves the button's current listener in place.
     */
    public void setOnPreviousClickListener(OnClickListener onPreviousClickListener) {
        this.onPreviousClickListener = onPreviousClickListener;
    }

    public void setOnNextClickListener(OnClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    /**
     * Changes the box without triggering pause or play. It needs a non-null play/pause box,
     * because there is no null check here.
     */
    public void setCheckedForUI(boolean isChecked) {
        cb_playOrStop.setOnCheckedChangeListener(null);
        cb_playOrStop.setChecked(isChecked);

        cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * The order matters: findViews() must fill the widget fields before refreshView() enables
     * buttons and attaches listeners. The colours from init() are needed only when the first
     * seek-bar refresh happens.
     */
    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);

        findViews();
        refreshView();
        init();
        if (isAutoPlay) {
        }
    }

    /**
     * Each player broadcast on the action "com.dd.music.receiver" is sent to this view's own
     * methods. A new receiver is created each time the view is attached.
     */
    private void registerReceiver() {
        receiver = new DDSingleAudioBroadCastReceiver() {

            @Override
            public void showNotify(boolean isEnable) {

            }

            @Override
            public void onStop(int dir, Music music) {
                AudioView.this.onStop(dir, music);
            }

            @Override
            public void onResume(int dir, Music music) {
                AudioView.this.onResume(dir, music);
            }

            @Override
            public void onPlay(int dir, Music music) {
                AudioView.this.onPlay(dir, music);
            }

            @Override
            public void onNext(int dir, Music music, boolean isManual) {
                AudioView.this.onNext(dir, music, isManual);
            }

            @Override
            public void onComplete(int dir, Music music) {
                AudioView.this.onComplete(dir, music);
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.dd.music.receiver");
        if (context != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Must pair with registerReceiver(); detaching without a prior attach would pass a null
     * receiver.
     */
    private void unregisterReceiver() {
        if (context != null) {
            context.unregisterReceiver(receiver);

            receiver = null;
        }
    }

    /**
     * Created on the constructing thread, so its messages run there. Only what == 256 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 256:
                if (!ignoreMessage) {
                    refreshSeekbar();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The receiver and the timer handler are bound to the attached period, so events reach the
     * view only while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        registerReceiver();
        DDAudioTimer.getInstance().putHandler(mHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterReceiver();
        DDAudioTimer.getInstance().removeHandler(mHandler);
    }


    /**
     * Night mode uses night_red for the elapsed part and a comment colour for the total. Day mode
     * uses white and a divider colour.
     */
    private void init() {
        if (StyleManager.getInstance().isNightMode()) {
            this.colorSelected = context.getResources().getColor(R.color.night_red);
            this.colorUnSelected = context.getResources().getColor(R.color.night_item_commentnum_color);
        } else {
            this.colorSelected = context.getResources().getColor(R.color.white);
            this.colorUnSelected = context.getResources().getColor(R.color.tianjin_divider);
        }

        this.spanSelected = new ForegroundColorSpan(colorSelected);
        this.spanUnSelected = new ForegroundColorSpan(colorUnSelected);
    }

    /**
     * 播放下一条语音
     */
    private void goNext() {
        DDAudioManager.getInstance(App.getInstance()).next(true);
    }

    OnClickListener onNextClickListener = new OnClickListener() {
        public void onClick(View v) {
            goNext();
        }
    };

    /**
     * 播放上一条语音
     */
    private void goPrevious() {
        DDAudioManager.getInstance(App.getInstance()).previous();
    }

    OnClickListener onPreviousClickListener = new OnClickListener() {
        public void onClick(View v) {
            goPrevious();
        }
    };

    private void findViews() {
        view = onFindBackground(inflater);
        cb_playOrStop = onFindCb_playOrStop(view);
        cb_goAhead = onFindCb_goAhead(view);
        btn_previous = onFindBtn_previous(view);
        btn_next = onFindBtn_next(view);
        btn_more = onFindBtn_more(view);
        btn_back = onFindBtn_back(view);
        tv_time = onFindTv_time(view);
        seek_bar = onFindSeekBar(view);
        btn_share = onFindBtn_share(view);

        addView(view);
    }

    /**
     * Listeners are removed first so that changing button states cannot fire callbacks, and
     * setListener() attaches them again at the end. The next button is always enabled and shown
     * again. The previous button follows whether the manager has a previous track.
     */
    private void refreshView() {
        if (cb_playOrStop != null) {
            cb_playOrStop.setOnCheckedChangeListener(null);
        }

        if (cb_goAhead != null) {
            cb_goAhead.setOnCheckedChangeListener(null);
        }

        if (btn_next != null) {
            btn_next.setEnabled(true);
            btn_next.setClickable(true);

            btn_next.setVisibility(View.VISIBLE);
        }

        if (btn_previous != null) {
            previousMusic = DDAudioManager.getInstance(App.getInstance())
                    .getPrevoiusMusic();
            if (previousMusic == null) {
                btn_previous.setEnabled(false);
                btn_previous.setClickable(false);

                if (hideBtnNextOrPreviousWhileNotEnable) {
                    btn_previous.setVisibility(View.INVISIBLE);
                }
            } else {
                btn_previous.setEnabled(true);
                btn_previous.setClickable(true);

                btn_previous.setVisibility(View.VISIBLE);
            }

        }
        setListener();
    }

    /**
     * 判断时候为当前正在播放的id
     * 
     * @return
     */
    private boolean isCurrentPlayingId() {
        // True only when the manager reports a non-null current id, is playing, and that id equals
        // intentMusicId. A null intentMusicId therefore always yields false.
        return DDAudioManager.getInstance(App.getInstance())
                .getCurrentMusicId() != null
                && DDAudioManager.getInstance(App.getInstance()).isPlaying()
                && DDAudioManager.getInstance(App.getInstance())
                        .getCurrentMusicId().equals(intentMusicId);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        if (cb_playOrStop != null) {
            cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
        }

        // The seek happens only on release, using the last recorded progress, so dragging does not
        // seek at every step.
        if (seek_bar != null) {
            seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isTracking = false;

                    // A release within 100 ms of another guarded action skips the seek, but
                    // isTracking is still cleared.
                    if (!isDuringTime()) {
                        DDAudioManager.getInstance(App.getInstance()).seekTo(
                                mProgress);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTracking = true;
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    mProgress = progress;
                }
            });
        }

        // Toggles continuous playback in the manager, records a click statistic with a different
        // key for each state, shows a toast and then notifies onContinueListener.
        if (cb_goAhead != null) {
            cb_goAhead
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // 是否开启连续播放功能
                            if (isChecked) {
                                StatisticUtils
                                        .setClickDb("AUDIO_SUBJECT_CONTINUE_BTN");
                                Toast.makeText(context, "连续播放", Toast.LENGTH_SHORT)
                                        .show();
                                DDAudioManager.getInstance(App.getInstance())
                                        .SetGoAhead(true);
                            } else {
                                StatisticUtils
                                        .setClickDb("AUDIO_SUBJECT_NOT_CONTINUE_BTN");
                                DDAudioManager.getInstance(App.getInstance())
                                        .SetGoAhead(false);
                                Toast.makeText(context, "取消连续播放",
                                        Toast.LENGTH_SHORT).show();
                            }

                            if (onContinueListener != null) {
                                onContinueListener.onContinue(isChecked);
                            }
                        }
                    });
        }

        if (btn_next != null && onNextClickListener != null) {
            btn_next.setOnClickListener(onNextClickListener);
        }

        if (btn_previous != null && onPreviousClickListener != null) {
            btn_previous.setOnClickListener(onPreviousClickListener);
        }
    }

    /**
     * Unchecks the box (playing) with its listener detached, so the state change does not send a
     * pause back to the manager.
     */
    public void onPlay(int dir, com.dd.music.entry.Music music) {
        refreshView();

        if (cb_playOrStop != null) {
            cb_playOrStop.setOnCheckedChangeListener(null);

            cb_playOrStop.setChecked(false);

            cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
        }

        if (onPlayListener != null) {
            onPlayListener.onPlay(dir, music);
        }
    }

    /**
     * Same as onPlay but notifies onResumeListener.
     */
    public void onResume(int dir, com.dd.music.entry.Music music) {
        refreshView();

        if (cb_playOrStop != null) {
            cb_playOrStop.setOnCheckedChangeListener(null);

            cb_playOrStop.setChecked(false);

            cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
        }

        if (onResumeListener != null) {
            onResumeListener.onResume(dir, music);
        }
    }

    /**
     * Checks the box (paused) silently, then notifies onStopListener.
     */
    public void onStop(int dir, com.dd.music.entry.Music music) {
        refreshView();

        if (cb_playOrStop != null) {
            cb_playOrStop.setOnCheckedChangeListener(null);

            cb_playOrStop.setChecked(true);

            cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
        }

        if (onStopListener != null) {
            onStopListener.onStop(dir, music);
        }
    }

    /**
     * The widget reset is delayed 300 ms on a new Handler, while the listener is called at once.
     * So a listener runs before the seek bar and time label are cleared.
     */
    public void onComplete(int dir, com.dd.music.entry.Music music) {
        refreshView();

        CompleteRunnable runnable = new CompleteRunnable(dir);

        new Handler().postDelayed(runnable, 300);

        if (onCompleteListener != null) {
            onCompleteListener.onComplete(dir, music);
        }
    }

    /**
     * Puts the bar back to its idle look: progress 0, box checked as paused without firing, and an
     * empty time text.
     */
    private class CompleteRunnable implements Runnable {

        public CompleteRunnable(int dir) {
        }

        public void run() {
            if (seek_bar != null) {
                seek_bar.setProgress(0);
            }

            if (cb_playOrStop != null) {
                cb_playOrStop.setOnCheckedChangeListener(null);

                cb_playOrStop.setChecked(true);

                cb_playOrStop.setOnCheckedChangeListener(checkedChangeListener);
            }

            if (tv_time != null) {
                tv_time.setText("");
            }
        }
    }

    /**
     * No widget changes here; the event is only forwarded.
     */
    public void onNext(int dir, com.dd.music.entry.Music music, boolean isManual) {
        if (onNextListener != null) {
            onNextListener.onNext(dir, music, isManual);
        }
    }

    /**
     * Reads position and duration from the manager, shows them as "position/duration", then moves
     * the thumb unless a drag is in progress.
     */
    private void refreshSeekbar() {
        int seeking_position = DDAudioManager.getInstance(App.getInstance())
                .getSeekingPosition();
        int seeking_max = DDAudioManager.getInstance(App.getInstance())
                .getSeekingDurtion();
        if (tv_time != null) {
            SpannableString ss = new SpannableString(TimeUtils.toTime(seeking_position)
                    + "/" + TimeUtils.toTime(seeking_max));

            if (!TextUtils.isEmpty(ss)) {
                if (spanSelected != null) {
                    // The spans cover characters 0–5 and 6–10, so the time text must be at least
                    // 11 characters long. Otherwise setSpan throws. AudioSubjectView instances get
                    // uncoloured text.
                    if (!(this instanceof AudioSubjectView)) {
                        ss.setSpan(spanSelected, 0, 6,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (spanUnSelected != null) {
                    if (!(this instanceof AudioSubjectView)) {
                        ss.setSpan(spanUnSelected, 6, 11,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(ss);
            }
        }
        // setProgress runs before setMax on each refresh.
        if (seek_bar != null && !isTracking) {
            seek_bar.setProgress(seeking_position);
            seek_bar.setMax(seeking_max);
        }
    }

    /**
     * Returns false and opens a 100 ms window on the first call; calls inside the window return
     * true. Example: a tap at t=0 is accepted, one at t=60 ms is rejected, one at t=120 ms is
     * accepted. Each accepted call starts a new Timer.
     */
    private boolean isDuringTime() {

        if (!isDuringTime) {
            isDuringTime = true;

            timer = new Timer();
            timer.schedule(new ExecuteTimerTask(), INTERVAL_TIME);

            return false;
        }
        return true;
    }

    /**
     * Runs on the Timer's own thread and closes the window opened by isDuringTime().
     */
    private class ExecuteTimerTask extends TimerTask {
        public void run() {
            isDuringTime = false;
        }
    }

    public ImageView getBtn_back() {
        return btn_back;
    }

    public ImageView getBtn_more() {
        return btn_more;
    }

    public ShareButton getBtn_share() {
        return btn_share;
    }

    public interface OnPlayListener {
        public void onPlay(int dir, com.dd.music.entry.Music music);
    }

    public interface OnStopListener {
        public void onStop(int dir, com.dd.music.entry.Music music);
    }

    public interface OnResumeListener {
        public void onResume(int dir, com.dd.music.entry.Music music);
    }

    public interface OnCompleteListener {
        public void onComplete(int dir, com.dd.music.entry.Music music);
    }

    public interface OnContinueListener {
        public void onContinue(boolean isChecked);
    }

    public interface OnNextListener {
        public void onNext(int dir, com.dd.music.entry.Music music,
                boolean isManual);
    }

    /**
     * Lets outside code pause updates from the timer handler without detaching the view.
     */
    public void setIgnoreMessage(boolean flag) {
        ignoreMessage = flag;
    }

    public boolean getIgnoreMessage() {
        return ignoreMessage;
    }

}
