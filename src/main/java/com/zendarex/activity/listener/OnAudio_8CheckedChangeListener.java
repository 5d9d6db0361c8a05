package com.zendarex.activity.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.TimeColorConfig;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.AudioUtils;
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * The play ring of an audio row. A tap while the row plays pauses it; a tap on the paused
 * current track plays on; any other tap queues the tracks and plays the row's one: with
 * isListenList the audio channel's listen list (so previous, next and continuous play walk the
 * list), else the given tracks, else the row's track alone. The row's time text shows the
 * played time while it plays, in the configured colours by day and night.
 */
public class OnAudio_8CheckedChangeListener implements DonutProgress.OnStateChangeListener {

	private final Context context;
	private final DonutProgress progress;
	private final TextView tvTime;
	private final ImageView ivLine;
	private final ArrayList<Music> musicList;
	private final GroupData groupData;
	private final boolean isListenList;
	private final TimeColorConfig colorConfig;

	/**
	 * @param musicList the tracks to queue when isListenList is false; null queues the row's
	 *                  track alone
	 */
	public OnAudio_8CheckedChangeListener(Context context, DonutProgress progress, TextView tvTime,
			ImageView ivLine, ArrayList<Music> musicList, GroupData groupData,
			boolean isListenList, TimeColorConfig colorConfig) {
		this.context = context;
		this.progress = progress;
		this.tvTime = tvTime;
		this.ivLine = ivLine;
		this.musicList = musicList;
		this.groupData = groupData;
		this.isListenList = isListenList;
		this.colorConfig = colorConfig;
	}

	@Override
	public void onStateChange(DonutProgress.State state) {
		DDAudioManager player = DDAudioManager.getInstance(App.getInstance());
		String id = groupData.getId();
		if (state == DonutProgress.State.STATE_START) {
			if (player.isPlaying()) {
				progress.pause();
				player.pause();
			}
			return;
		}
		if (id != null && id.equals(player.getCurrentMusicId()) && !player.isPlaying()) {
			// The paused current track plays on from where it stopped.
			player.playByPosition(player.getCurrentMusicPosition());
		} else if (isListenList && AudioUtils.isInListenList(groupData)) {
			player.reFreshMusicList(AudioUtils.getListenMusicList());
			player.playById(id);
		} else {
			player.reFreshMusicList(musicList != null ? musicList : AudioUtils.getMusicList(groupData));
			player.playById(id);
		}
		DonutProgress.start(id);
	}

	@Override
	public void onStart() {
		ivLine.setVisibility(View.INVISIBLE);
		tvTime.setTextColor(context.getResources().getColor(
				isNight() ? colorConfig.getNightPlayingColor() : colorConfig.getPlayingColor()));
	}

	@Override
	public void onLooping(int currTime, int totalTime) {
		tvTime.setText(TimeUtils.toTime(currTime) + "/" + tvTime.getTag());
	}

	@Override
	public void onStop() {
		showIdle();
	}

	@Override
	public void onComplete() {
		showIdle();
	}

	/** The row's length again, in the normal colour. */
	private void showIdle() {
		tvTime.setText("" + tvTime.getTag());
		tvTime.setTextColor(context.getResources().getColor(
				isNight() ? colorConfig.getNightNormalColor() : colorConfig.getNormalColor()));
	}

	private boolean isNight() {
		return StyleManager.getInstance().isNightMode();
	}
}
