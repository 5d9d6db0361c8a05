package com.zendarex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.MessageData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.message.MessageDataUtils;
import com.zendarex.utils.CommonUtils;

/**
 * Polls the red-dot message counts (action "com.zendarex.service.MessagePollingService") from the
 * moment it is started until it is stopped: one request at once, then one every
 * POLL_INTERVAL_MILLIS. Each count set that arrives is broadcast to
 * MessageDataUtils.MessageReceiver.ACTION with the MessageData under MessageDataUtils.MESSAGEDATA.
 */
public class MessagePollingService extends Service {

	public static final long POLL_INTERVAL_MILLIS = 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean polling;

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!polling) {
				return;
			}
			if (CommonUtils.isNetworkConnected()) {
				new Thread("message-polling") {
					@Override
					public void run() {
						fetchMessageData();
					}
				}.start();
			}
			handler.postDelayed(this, POLL_INTERVAL_MILLIS);
		}
	};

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
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		polling = false;
		handler.removeCallbacks(pollRunnable);
		super.onDestroy();
	}

	private void fetchMessageData() {
		BaseResult result = new HttpRequestUtils().getMessageData();
		if (result != null && result.getData() instanceof MessageData && polling) {
			Intent intent = new Intent(MessageDataUtils.MessageReceiver.ACTION);
			intent.setPackage(getPackageName());
			intent.putExtra(MessageDataUtils.MESSAGEDATA, (MessageData) result.getData());
			sendBroadcast(intent);
		}
	}
}
