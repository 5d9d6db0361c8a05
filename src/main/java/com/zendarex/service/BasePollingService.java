package com.zendarex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

/**
 * Base of the polling services: from the moment the service is started until it is stopped,
 * poll() runs on a worker thread at once and then every getIntervalMillis(), while the device is
 * online. For the live room's services the room polled is the one LiveDataUtils holds (current
 * article and type).
 */
public abstract class BasePollingService extends Service {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean polling;

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!polling) {
				return;
			}
			if (CommonUtils.isNetworkConnected()) {
				new Thread(BasePollingService.this.getClass().getSimpleName()) {
					@Override
					public void run() {
						if (polling) {
							poll();
						}
					}
				}.start();
			}
			handler.postDelayed(this, getIntervalMillis());
		}
	};

	/** Time between two polls. */
	protected abstract long getIntervalMillis();

	/** One poll; runs on a worker thread. */
	protected abstract void poll();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!polling) {
			polling = true;
			handler.post(pollRunnable);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		polling = false;
		handler.removeCallbacks(pollRunnable);
		super.onDestroy();
	}

	/** Sends a broadcast to this app's receivers, unless the service has been stopped meanwhile. */
	protected void send(Intent intent) {
		if (polling) {
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/** The list code for the current room: one for live rooms, the other for interviews. */
	protected static String typeFor(String liveCode, String interviewCode) {
		return "live".equals(LiveDataUtils.getCurLiveType()) ? liveCode : interviewCode;
	}

	/**
	 * The comments of a room list (POST live/live) newer than sinceId, all of the first page
	 * when sinceId is empty; null when there is no room or the request failed.
	 */
	protected static CommentData fetch(String liveType, String sinceId) {
		String articleId = LiveDataUtils.getCurArticleId();
		if (CheckUtils.isEmptyStr(articleId)) {
			return null;
		}
		BaseResult result = new HttpRequestUtils().getLiveData(articleId, liveType, sinceId, "");
		if (result == null || result.getResult() == null || result.getResult().getErrorCode() != 0
				|| !(result.getData() instanceof CommentData)) {
			return null;
		}
		return (CommentData) result.getData();
	}

	/**
	 * Moves the stored since id to the newest comment of data, if it holds any and the stored id
	 * is still sinceId, the one data was asked with: a tab started or refreshed meanwhile keeps
	 * its own.
	 */
	protected static void advanceSinceId(String sinceId, CommentData data) {
		if (data != null && CheckUtils.isNoEmptyList(data.getComments())
				&& TextUtils.equals(sinceId, LiveDataUtils.getSinceId())) {
			CommentBlock newest = data.getComments().get(0);
			if (newest != null && CheckUtils.isNoEmptyStr(newest.getComment_id())) {
				LiveDataUtils.setSinceId(newest.getComment_id());
			}
		}
	}
}
