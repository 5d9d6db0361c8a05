/*
 * Stand-in for the DD music library: an audio player on android.media.MediaPlayer that plays a
 * list of Music tracks in this process. Each state change goes to the listener and out as a
 * broadcast with action ACTION_STATE, both on the main thread. Positions and durations are in
 * milliseconds.
 */
package com.dd.music.audio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dd.music.audio.interfaces.AudioStateChangeListener;
import com.dd.music.entry.Music;

import java.util.ArrayList;
import java.util.List;

public class DDAudioManager {

	public static final String ACTION_STATE = "com.dd.music.receiver";
	static final String EXTRA_STATE = "state";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_MUSIC = "music";
	static final String EXTRA_FLAG = "flag";

	static final int STATE_STOP = 0;
	static final int STATE_RESUME = 1;
	static final int STATE_PLAY = 2;
	static final int STATE_NEXT = 3;
	static final int STATE_COMPLETE = 4;
	static final int STATE_NOTIFY = 5;

	/** How the current track was reached: directly, as the next one, or as the previous one. */
	public static final int DIRECTION_NONE = 0;
	public static final int DIRECTION_NEXT = 1;
	public static final int DIRECTION_PREVIOUS = -1;

	private enum PlayerState {
		IDLE, PREPARING, PLAYING, PAUSED, COMPLETED
	}

	private static DDAudioManager instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AudioStateChangeListener listener;

	private final List<Music> musicList = new ArrayList<Music>();
	/** Index of currentMusic in musicList, or -1 when it is not in the list. */
	private int currentPosition = -1;
	private Music currentMusic;
	private int currentDirection = DIRECTION_NONE;

	private MediaPlayer player;
	private PlayerState state = PlayerState.IDLE;
	/** Continuous playback: at the end of a track the next one starts. */
	private boolean goAhead;

	private DDAudioManager(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static synchronized DDAudioManager getInstance(Context context) {
		if (instance == null) {
			instance = new DDAudioManager(context);
		}
		return instance;
	}

	/**
	 * The player runs in this process, so there is no service to bind: onConnected, when given,
	 * runs at once.
	 */
	public void connectService(Runnable onConnected) {
		if (onConnected != null) {
			onConnected.run();
		}
	}

	public void setAudioStateChangeListener(AudioStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the track list. A track that keeps playing keeps its place when the new list
	 * holds it too.
	 */
	public synchronized void reFreshMusicList(ArrayList<Music> list) {
		musicList.clear();
		if (list != null) {
			musicList.addAll(list);
		}
		currentPosition = indexOf(currentMusic != null ? currentMusic.getMusicId() : null);
	}

	public synchronized void cleanList() {
		releasePlayer();
		musicList.clear();
		currentPosition = -1;
		currentMusic = null;
	}

	/**
	 * Plays the track at the position: a paused current track plays on, a playing one goes on,
	 * any other starts from its beginning.
	 */
	public synchronized void playByPosition(int position) {
		if (position < 0 || position >= musicList.size()) {
			return;
		}
		if (position == currentPosition && state == PlayerState.PAUSED) {
			player.start();
			state = PlayerState.PLAYING;
			dispatch(STATE_RESUME, currentDirection, currentMusic, false);
		} else if (position == currentPosition
				&& (state == PlayerState.PLAYING || state == PlayerState.PREPARING)) {
			return;
		} else {
			startTrack(position, DIRECTION_NONE);
		}
	}

	public synchronized void playById(String musicId) {
		playByPosition(indexOf(musicId));
	}

	/**
	 * Moves to the next track of the list, if there is one.
	 */
	public synchronized void next(boolean isManual) {
		int position = currentPosition + 1;
		if (currentPosition < 0 || position >= musicList.size()) {
			return;
		}
		startTrack(position, DIRECTION_NEXT);
		dispatch(STATE_NEXT, DIRECTION_NEXT, currentMusic, isManual);
	}

	public synchronized void previous() {
		if (currentPosition > 0) {
			startTrack(currentPosition - 1, DIRECTION_PREVIOUS);
		}
	}

	public synchronized void pause() {
		if (state == PlayerState.PLAYING) {
			player.pause();
			state = PlayerState.PAUSED;
			dispatch(STATE_STOP, currentDirection, currentMusic, false);
		} else if (state == PlayerState.PREPARING) {
			// Not started yet: dropped, so playing it again starts it anew.
			releasePlayer();
			dispatch(STATE_STOP, currentDirection, currentMusic, false);
		}
	}

	public synchronized void stop() {
		if (player != null) {
			releasePlayer();
			dispatch(STATE_STOP, currentDirection, currentMusic, false);
		}
	}

	public synchronized boolean isPlaying() {
		return state == PlayerState.PLAYING || state == PlayerState.PREPARING;
	}

	public synchronized void seekTo(int msec) {
		if (isPrepared()) {
			player.seekTo(msec);
		}
	}

	public void SetGoAhead(boolean goAhead) {
		this.goAhead = goAhead;
	}

	/**
	 * No system notification is shown; the wish goes to the listener and the receivers.
	 */
	public void showNotify(boolean isShowNotification) {
		dispatch(STATE_NOTIFY, DIRECTION_NONE, null, isShowNotification);
	}

	public synchronized int getCurrentMusicPosition() {
		return currentPosition;
	}

	public synchronized Music getCurrentMusic() {
		return currentMusic;
	}

	public synchronized String getCurrentMusicId() {
		return currentMusic != null ? currentMusic.getMusicId() : null;
	}

	public synchronized String getCurrentTag() {
		return currentMusic != null ? currentMusic.getTag() : null;
	}

	/**
	 * The track before the current one in the list, or null.
	 */
	public synchronized Music getPrevoiusMusic() {
		return currentPosition > 0 ? musicList.get(currentPosition - 1) : null;
	}

	public synchronized int getSeekingPosition() {
		return isPrepared() ? player.getCurrentPosition() : 0;
	}

	public synchronized int getSeekingDurtion() {
		return isPrepared() ? player.getDuration() : 0;
	}

	private boolean isPrepared() {
		return player != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSED
				|| state == PlayerState.COMPLETED);
	}

	private int indexOf(String musicId) {
		if (musicId == null) {
			return -1;
		}
		for (int i = 0; i < musicList.size(); i++) {
			if (musicId.equals(musicList.get(i).getMusicId())) {
				return i;
			}
		}
		return -1;
	}

	private void startTrack(int position, int direction) {
		releasePlayer();
		currentPosition = position;
		currentMusic = musicList.get(position);
		currentDirection = direction;
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer prepared) {
				synchronized (DDAudioManager.this) {
					if (player != mp) {
						return;
					}
					mp.start();
					state = PlayerState.PLAYING;
					dispatch(STATE_PLAY, currentDirection, currentMusic, false);
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer completed) {
				synchronized (DDAudioManager.this) {
					if (player != mp) {
						return;
					}
					state = PlayerState.COMPLETED;
					dispatch(STATE_COMPLETE, currentDirection, currentMusic, false);
					if (goAhead && currentPosition >= 0 && currentPosition + 1 < musicList.size()) {
						next(false);
					}
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer failed, int what, int extra) {
				synchronized (DDAudioManager.this) {
					if (player == mp) {
						releasePlayer();
						dispatch(STATE_STOP, currentDirection, currentMusic, false);
					}
				}
				return true;
			}
		});
		try {
			mp.setDataSource(currentMusic.getMusicUrl());
			state = PlayerState.PREPARING;
			mp.prepareAsync();
		} catch (Exception e) {
			// No path, or one the player cannot open: nothing plays.
			releasePlayer();
			dispatch(STATE_STOP, currentDirection, currentMusic, false);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		state = PlayerState.IDLE;
	}

	/**
	 * Tells the listener and the registered receivers, on the main thread.
	 */
	private void dispatch(final int what, final int type, final Music music, final boolean flag) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AudioStateChangeListener l = listener;
				if (l != null) {
					switch (what) {
					case STATE_STOP:
						l.onStop(type, music);
						break;
					case STATE_RESUME:
						l.onResume(type, music);
						break;
					case STATE_PLAY:
						l.onPlay(type, music);
						break;
					case STATE_NEXT:
						l.onNext(type, music, flag);
						break;
					case STATE_COMPLETE:
						l.onComplete(type, music);
						break;
					case STATE_NOTIFY:
						l.showNotify(flag);
						break;
					default:
						break;
					}
				}
				Intent intent = new Intent(ACTION_STATE);
				intent.setPackage(context.getPackageName());
				intent.putExtra(EXTRA_STATE, what);
				intent.putExtra(EXTRA_TYPE, type);
				intent.putExtra(EXTRA_MUSIC, music);
				intent.putExtra(EXTRA_FLAG, flag);
				context.sendBroadcast(intent);
			}
		});
	}
}
