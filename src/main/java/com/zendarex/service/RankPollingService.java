package com.zendarex.service;

import android.content.Intent;

import com.zendarex.activity.fragment.RankRoomFragment;
import com.zendarex.entry.CommentData;
import com.zendarex.manager.live.LiveDataUtils;

/**
 * Polls the room's rank list (live_type "6" for live rooms, "5" for interviews) for entries
 * newer than the stored since id and broadcasts each answer to RankRoomFragment.RankReceiver
 * under RANKDATA.
 */
public class RankPollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 20 * 1000;

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@Override
	protected void poll() {
		String sinceId = LiveDataUtils.getSinceId();
		CommentData data = fetch(typeFor("6", "5"), sinceId);
		if (data == null) {
			return;
		}
		advanceSinceId(sinceId, data);
		Intent intent = new Intent(RankRoomFragment.RankReceiver.ACTION);
		intent.putExtra(RankRoomFragment.RANKDATA, data);
		send(intent);
	}
}
