package com.zendarex.manager;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.base.App;

/**
 * Keeps one medium playing at a time: stopVideo ends the list video that is playing, stopAudio
 * pauses the audio player.
 */
public class MediaProgressManager {

	private static MediaProgressManager instance;

	public static synchronized MediaProgressManager getInstance() {
		if (instance == null) {
			instance = new MediaProgressManager();
		}
		return instance;
	}

	public void stopVideo() {
		VideoViewManager.getInstance().stop();
	}

	public void stopAudio() {
		DDAudioManager audioManager = DDAudioManager.getInstance(App.getInstance());
		if (audioManager.isPlaying()) {
			audioManager.pause();
		}
	}
}
