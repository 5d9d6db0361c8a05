package com.zendarex.service;

import android.content.Intent;

import com.zendarex.activity.fragment.ChatRoomFragment;
import com.zendarex.entry.CommentData;
import com.zendarex.manager.live.LiveDataUtils;

/**
 * Polls the room's second tab (live_type "4", the chat of live rooms, or "7" for interviews) for
 * comments newer than the stored since id and broadcasts each answer to
 * ChatRoomFragment.ChatReceiver under CHATDATA.
 */
public class ChatPollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 15 * 1000;

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@Override
	protected void poll() {
		String sinceId = LiveDataUtils.getSinceId();
		CommentData data = fetch(typeFor("4", "7"), sinceId);
		if (data == null) {
			return;
		}
		advanceSinceId(sinceId, data);
		Intent intent = new Intent(ChatRoomFragment.ChatReceiver.ACTION);
		intent.putExtra(ChatRoomFragment.CHATDATA, data);
		send(intent);
	}
}
