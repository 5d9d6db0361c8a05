/*
 * Connects a search result's DonutProgress play control to the shared DDAudioManager player and to
 * an optional time label. onStateChange pauses playback when it receives STATE_START while music
 * is playing. On STOP or PAUSE it loads the item's music list, plays from the first track, marks
 * the control through SearchAudio.start and records a click statistic. The onStart, onLooping,
 * onStop and onComplete callbacks recolor the label and write the elapsed time; the label's tag
 * holds the total-time text, which is restored when playback ends.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.zendarex.activity.R;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.activity.widget.SearchAudio;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.utils.AudioUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;

public class OnSearchAidioCheckedChangeListener implements DonutProgress.OnStateChangeListener{

	private Context context;
	private GroupData groupData;
	private SearchAudio progress;
	/**
	 * Optional label; its tag carries the total-time text shown after the slash and restored on
	 * stop or completion.
	 */
	private TextView tv_time;
	

	public OnSearchAidioCheckedChangeListener(Context context,
			SearchAudio progress, TextView tv_time, GroupData gd) {
		this.context = context;
		this.progress = progress;
		this.tv_time = tv_time;
		groupData = gd;
	}
	
	@Override
	public void onStateChange(DonutProgress.State state) {
		switch (state) {
		case STATE_START:
			// This branch acts only when the player is actually playing; otherwise it does
			// nothing.
			if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
				progress.pause();
				DDAudioManager.getInstance(App.getInstance()).pause();
			}
			break;
		case STATE_STOP:
		case STATE_PAUSE:
			// The playlist is rebuilt from this result's GroupData, so playing index 0 below
			// starts this item's first track rather than a previous list.
			ArrayList<Music> musicListMusics = AudioUtils.getMusicList(groupData);
			//先刷新播放列表，再从头播放
			DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicListMusics);
			
			DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
			DDAudioManager.getInstance(App.getInstance()).showNotify(false);
			
			SearchAudio.start("" + progress.getTag());
			
			// Each play tap from search is counted under the key IFLY_SEARCH_DATA_PLAY_BTN.
			StatisticUtils.setClickDb("IFLY_SEARCH_DATA_PLAY_BTN");
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onStart() {
		MLog.s("searchAuido::onStart");
		if (tv_time != null) {
			tv_time.setTextColor(context.getResources().getColor(
					R.color.listen_red_time));
		}
	}

	@Override
	public void onLooping(int currTime, int totalTime) {
		MLog.s("searchAuido::onLooping"+currTime);
		if (tv_time != null) {
			// The elapsed time is formatted by TimeUtils.toTime and followed by "/" and the tag
			// text.
			tv_time.setText(TimeUtils.toTime(currTime) +
					"/" + tv_time.getTag());
		}else {
			MLog.s("searchAuido:::::tvtime=null");
		}
	}

	@Override
	public void onStop() {
		MLog.s("searchAuido::onStop");
		if (tv_time != null) {
			// On stop, the label goes back to the total-time text alone and to the default color.
			tv_time.setText("" + tv_time.getTag());
		}
		if (tv_time != null) {
			tv_time.setTextColor(context.getResources().getColor(
					R.color.listen_default));
		}
	}

	@Override
	public void onComplete() {
		if (tv_time != null) {
			tv_time.setText("" + tv_time.getTag());
			tv_time.setTextColor(context.getResources().getColor(
					R.color.listen_default));
		}
	}

}
