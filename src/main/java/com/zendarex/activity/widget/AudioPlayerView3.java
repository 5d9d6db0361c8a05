package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.zendarex.base.App;

/**
 * The player bar of an audio article's page: the audio player bar, bound to the track about to
 * play, whose continuous play can be switched off for a page that plays one track.
 */
public class AudioPlayerView3 extends AudioPlayerView {

	public AudioPlayerView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns continuous play off in the player and greys out its box. */
	public void disableContinue() {
		CheckBox cbGoAhead = getCbGoAhead();
		cbGoAhead.setOnCheckedChangeListener(null);
		cbGoAhead.setChecked(false);
		cbGoAhead.setEnabled(false);
		DDAudioManager.getInstance(App.getInstance()).SetGoAhead(false);
	}

	/** Binds the bar to the track that starts, and lets it follow the player's ticks. */
	public void onBeforePlay(Music music) {
		if (music != null) {
			setIntentMusicId(music.getMusicId());
		}
		setIgnoreMessage(false);
	}

	public void setMusicTime(String time) {
		getTvTime().setText(time);
	}
}
