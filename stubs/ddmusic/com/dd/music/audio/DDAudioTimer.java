/*
 * Stand-in for the DD music library: while started, sends message MSG_TICK (256) once a second
 * to every handler put in, so views can show the player's progress.
 */
package com.dd.music.audio;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DDAudioTimer {

	public static final int MSG_TICK = 256;
	private static final long INTERVAL = 1000;

	private static DDAudioTimer instance;

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			for (Handler handler : handlers) {
				handler.sendEmptyMessage(MSG_TICK);
			}
			mainHandler.postDelayed(this, INTERVAL);
		}
	};

	public static synchronized DDAudioTimer getInstance() {
		if (instance == null) {
			instance = new DDAudioTimer();
		}
		return instance;
	}

	public synchronized void startTimer() {
		if (!running) {
			running = true;
			mainHandler.postDelayed(tick, INTERVAL);
		}
	}

	public synchronized void stopTimer() {
		running = false;
		mainHandler.removeCallbacks(tick);
	}

	public void putHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}
}
