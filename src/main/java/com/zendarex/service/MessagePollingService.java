package com.zendarex.service;

import android.content.Intent;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.MessageData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.message.MessageDataUtils;

/**
 * Polls the red-dot message counts (action "com.zendarex.service.MessagePollingService") from the
 * moment it is started until it is stopped: one request at once, then one every
 * POLL_INTERVAL_MILLIS. Each count set that arrives is broadcast to
 * MessageDataUtils.MessageReceiver.ACTION with the MessageData under MessageDataUtils.MESSAGEDATA.
 */
public class MessagePollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 60 * 1000;

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	protected void poll() {
		BaseResult result = new HttpRequestUtils().getMessageData();
		if (result != null && result.getData() instanceof MessageData) {
			Intent intent = new Intent(MessageDataUtils.MessageReceiver.ACTION);
			intent.putExtra(MessageDataUtils.MESSAGEDATA, (MessageData) result.getData());
			send(intent);
		}
	}
}
