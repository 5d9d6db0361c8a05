package com.zendarex.service;

import android.content.Intent;

import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.DataCount;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.UIManager;
import com.zendarex.manager.datacounts.DataCountsDBManager;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Polls the current room's counts (POST views/counts): its live status and participant count.
 * The counts are stored, broadcast to LiveDataUtils.StatusReceiver under STATUSDATA (which shows
 * the status), and the room screens registered with UIManager are asked to show them again
 * (LiveRoomActivity.onUIChange shows the participant count).
 */
public class LiveStatusPollingService extends BasePollingService {

	public static final long POLL_INTERVAL_MILLIS = 30 * 1000;

	@Override
	protected long getIntervalMillis() {
		return POLL_INTERVAL_MILLIS;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void poll() {
		String articleId = LiveDataUtils.getCurArticleId();
		if (CheckUtils.isEmptyStr(articleId)) {
			return;
		}
		BaseResult result = new HttpRequestUtils().getDataCounts(Collections.singletonList(articleId));
		if (result == null || result.getResult() == null || result.getResult().getErrorCode() != 0
				|| !(result.getData() instanceof ArrayList)) {
			return;
		}
		ArrayList<DataCount> counts = (ArrayList<DataCount>) result.getData();
		DataCountsDBManager.getInstance().saveDataCountsToDB(counts);
		Intent intent = new Intent(LiveDataUtils.StatusReceiver.ACTION);
		intent.putExtra(LiveDataUtils.STATUSDATA, counts);
		send(intent);
		UIManager.getInstance().changeUI(null, LiveRoomActivity.class);
	}
}
