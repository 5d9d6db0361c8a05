/*
 * Stand-in for the Vitamio video library: the player handed to the VideoView's listeners, a
 * thin wrapper round the android.media.MediaPlayer that Android's VideoView plays with.
 */
package io.vov.vitamio;

import android.os.Build;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		/** Returns true when the error was handled. */
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	private final android.media.MediaPlayer player;
	private float speed = 1.0f;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/**
	 * 1.0 is normal speed, which a new player already has.
	 */
	public void setPlaybackSpeed(float speed) {
		if (speed != this.speed && Build.VERSION.SDK_INT >= 23) {
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
			this.speed = speed;
		}
	}
}
