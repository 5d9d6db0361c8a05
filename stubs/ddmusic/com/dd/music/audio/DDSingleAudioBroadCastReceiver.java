/*
 * Stand-in for the DD music library: receives the player's state broadcasts (action
 * DDAudioManager.ACTION_STATE, "com.dd.music.receiver") and hands each to the matching callback.
 */
package com.dd.music.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dd.music.audio.interfaces.AudioStateChangeListener;
import com.dd.music.entry.Music;

public abstract class DDSingleAudioBroadCastReceiver extends BroadcastReceiver implements
		AudioStateChangeListener {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DDAudioManager.ACTION_STATE.equals(intent.getAction())) {
			return;
		}
		int type = intent.getIntExtra(DDAudioManager.EXTRA_TYPE, DDAudioManager.DIRECTION_NONE);
		Music music = (Music) intent.getSerializableExtra(DDAudioManager.EXTRA_MUSIC);
		boolean flag = intent.getBooleanExtra(DDAudioManager.EXTRA_FLAG, false);
		switch (intent.getIntExtra(DDAudioManager.EXTRA_STATE, -1)) {
		case DDAudioManager.STATE_STOP:
			onStop(type, music);
			break;
		case DDAudioManager.STATE_RESUME:
			onResume(type, music);
			break;
		case DDAudioManager.STATE_PLAY:
			onPlay(type, music);
			break;
		case DDAudioManager.STATE_NEXT:
			onNext(type, music, flag);
			break;
		case DDAudioManager.STATE_COMPLETE:
			onComplete(type, music);
			break;
		case DDAudioManager.STATE_NOTIFY:
			showNotify(flag);
			break;
		default:
			break;
		}
	}
}
