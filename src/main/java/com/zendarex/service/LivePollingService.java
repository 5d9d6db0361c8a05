package com.zendarex.service;

import android.content.Intent;

import com.zendarex.activity.fragment.LiveRoomFragment;
import com.zendarex.entry.CommentData;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.utils.CheckUtils;

/**
 * Polls the room's feed (live_type "1" for live rooms, "2" for interviews) for comments newer
 * than the stored since id and broadcasts them to LiveRoomFragment.LiveReceiver: LIVERESULT 0
 * with the comments under LIVEDATA, or LIVERESULT 1 when nothing new came.
 */
public class LivePollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 10 * 1000;

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@Override
	protected void poll() {
		String sinceId = LiveDataUtils.getSinceId();
		CommentData data = fetch(typeFor("1", "2"), sinceId);
		if (data == null) {
			return;
		}
		Intent intent = new Intent(LiveRoomFragment.LiveReceiver.ACTION);
		if (CheckUtils.isNoEmptyList(data.getComments())) {
			advanceSinceId(sinceId, data);
			intent.putExtra(LiveRoomFragment.LIVEDATA, data);
			intent.putExtra(LiveRoomFragment.LIVERESULT, 0);
		} else {
			intent.putExtra(LiveRoomFragment.LIVERESULT, 1);
		}
		send(intent);
	}
}
