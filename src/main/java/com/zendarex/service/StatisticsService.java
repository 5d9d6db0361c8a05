package com.zendarex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zendarex.manager.controlstatistics.utils.Statistics;

/**
 * Hands the collected statistics on (Statistics.flush) while the app runs. PollingUtils starts it
 * once (action "com.zendarex.service.StatisticsService") at launch and stops it on quit; it keeps
 * its own schedule: a flush at start, one every FLUSH_INTERVAL_MILLIS, and a last one when it is
 * stopped. Each flush runs on a worker thread.
 */
public class StatisticsService extends Service {

	public static final long FLUSH_INTERVAL_MILLIS = 5 * 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	private final Runnable flushRunnable = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			flushInBackground();
			handler.postDelayed(this, FLUSH_INTERVAL_MILLIS);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(flushRunnable);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(flushRunnable);
		// The quit record is written just before the service is stopped.
		flushInBackground();
		super.onDestroy();
	}

	private void flushInBackground() {
		new Thread("statistics") {
			@Override
			public void run() {
				Statistics statistics = Statistics.getInstance();
				if (statistics != null) {
					statistics.flush();
				}
			}
		}.start();
	}
}
