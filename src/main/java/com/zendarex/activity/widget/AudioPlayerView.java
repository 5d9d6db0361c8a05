package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.utils.TimeUtils;

/**
 * The audio player bar (layout layout_audio_player): play/pause, previous, next, seek bar, time
 * and continuous play, all driven by AudioView. initMp3View shows it at rest and stops it
 * following the player's ticks; refreshMp3View shows the player's state and follows them again.
 */
public class AudioPlayerView extends AudioView {

	// Set by the finders, which AudioView's constructor calls before this class's fields are
	// initialised, so they take no initial values here.
	private CheckBox cbPlayOrStop;
	private CheckBox cbGoAhead;
	private TextView tvTime;
	private SeekBar seekBar;

	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Paused at 00:00, ignoring the player's ticks. */
	public void initMp3View() {
		setIgnoreMessage(true);
		setCheckedForUI(true);
		seekBar.setProgress(0);
		tvTime.setText(TimeUtils.toTime(0) + "/" + TimeUtils.toTime(0));
	}

	/** The player's state, position and length now; the ticks update them from here on. */
	public void refreshMp3View() {
		setIgnoreMessage(false);
		DDAudioManager player = DDAudioManager.getInstance(App.getInstance());
		setCheckedForUI(!player.isPlaying());
		int position = player.getSeekingPosition();
		int duration = player.getSeekingDurtion();
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		tvTime.setText(TimeUtils.toTime(position) + "/" + TimeUtils.toTime(duration));
	}

	protected CheckBox getCbGoAhead() {
		return cbGoAhead;
	}

	protected TextView getTvTime() {
		return tvTime;
	}

	@Override
	public View onFindBackground(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_audio_player, null);
	}

	@Override
	public CheckBox onFindCb_playOrStop(View view) {
		cbPlayOrStop = (CheckBox) view.findViewById(R.id.cb_playOrStop);
		return cbPlayOrStop;
	}

	@Override
	public CheckBox onFindCb_goAhead(View view) {
		cbGoAhead = (CheckBox) view.findViewById(R.id.cb_go_ahead);
		return cbGoAhead;
	}

	@Override
	public ImageView onFindBtn_previous(View view) {
		return (ImageView) view.findViewById(R.id.btn_previous);
	}

	@Override
	public ImageView onFindBtn_next(View view) {
		return (ImageView) view.findViewById(R.id.btn_next);
	}

	@Override
	public ImageView onFindBtn_more(View view) {
		return null;
	}

	@Override
	public ImageView onFindBtn_back(View view) {
		return null;
	}

	@Override
	public ShareButton onFindBtn_share(View view) {
		return null;
	}

	@Override
	public TextView onFindTv_time(View view) {
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		return tvTime;
	}

	@Override
	public SeekBar onFindSeekBar(View view) {
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		return seekBar;
	}

	@Override
	public void showNotify(boolean isShowNotification) {
	}
}
