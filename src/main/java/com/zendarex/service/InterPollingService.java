package com.zendarex.service;

import android.content.Intent;

import com.zendarex.activity.fragment.InterviewRoomFragment;
import com.zendarex.entry.CommentData;
import com.zendarex.manager.live.LiveDataUtils;

/**
 * Polls the interview tab: the latest comments (live_type "7") newer than the stored since id,
 * then the hot comments (live_type "3"). Each answer goes to
 * InterviewRoomFragment.InterviewReceiver under INTERDATA, with its type under "articletype";
 * the receiver moves the since id on.
 */
public class InterPollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 15 * 1000;

	private static final String TYPE_CHAT = "7";
	private static final String TYPE_HOT = "3";

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@Override
	protected void poll() {
		broadcast(TYPE_CHAT, fetch(TYPE_CHAT, LiveDataUtils.getSinceId()));
		broadcast(TYPE_HOT, fetch(TYPE_HOT, ""));
	}

	private void broadcast(String type, CommentData data) {
		if (data == null) {
			return;
		}
		Intent intent = new Intent(InterviewRoomFragment.InterviewReceiver.ACTION);
		intent.putExtra(InterviewRoomFragment.INTERDATA, data);
		intent.putExtra("articletype", type);
		send(intent);
	}
}
