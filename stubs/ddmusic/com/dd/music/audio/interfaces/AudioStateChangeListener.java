/*
 * Stand-in for the DD music library: the player's state callbacks, called on the main thread.
 * type is the move that led to the track: DDAudioManager.DIRECTION_NONE, _NEXT or _PREVIOUS.
 */
package com.dd.music.audio.interfaces;

import com.dd.music.entry.Music;

public interface AudioStateChangeListener {

	/** Playback paused or stopped. */
	void onStop(int type, Music music);

	/** A paused track plays on. */
	void onResume(int type, Music music);

	/** A track started from its beginning. */
	void onPlay(int type, Music music);

	/** The player moved on to the next track; the flag is true when the user asked for it. */
	void onNext(int type, Music music, boolean isManual);

	/** A track played to its end. */
	void onComplete(int type, Music music);

	void showNotify(boolean isShowNotification);
}
