/*
 * Runs a live room's comment feed with the same start and stop steps as the interview room, using
 * LivePollingService and LiveReceiver. Each broadcast carries a CommentData and an integer result
 * code. Result 0 with comments either buffers them at the front of listNew when the adapter has a
 * list and selcetion is nonzero, or hands them straight to the adapter. Result 1 clears the
 * adapter's top list, and any other code is ignored.
 */
package com.zendarex.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.service.LivePollingService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PollingUtils;

import java.util.ArrayList;

public class LiveRoomFragment extends BaseLiveFragment {

	/**
	 * Extras keys for the serialized CommentData and the integer result code.
	 */
	public static final String LIVEDATA = "liveData";
	public static final String LIVERESULT = "liveresult";

	private LiveReceiver receiver;

	@Override
	protected void initView() {
		super.initView();
		receiver = new LiveReceiver();
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	@Override
	public void startLive() {
		if (activity != null && activity.isActivityAlive()) {
			LiveDataUtils.setMaxId(adapter.getMaxId());
			LiveDataUtils.setSinceId(adapter.getSinceId());

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LiveReceiver.ACTION);
			// Any exception from registerReceiver is swallowed, so polling still starts.
			try {
				activity.registerReceiver(receiver, intentFilter);
			} catch (Exception e) {
			}
			PollingUtils.startPollingService(activity, 0, LivePollingService.class,
					"com.zendarex.service.LivePollingService");
			isRunning = true;
		}
	}

	@Override
	public void stopLive(boolean isAutomatic) {
		LiveDataUtils.setMaxId("");
		LiveDataUtils.setSinceId("");
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		PollingUtils.stopPollingService(activity, LivePollingService.class,
				"com.zendarex.service.LivePollingService");
		isRunning = false;
		// Only a manual stop empties the adapter and redraws it.
		if (!isAutomatic) {
			adapter.cleanList();
			adapter.notifyDataSetChanged();
		}
	}

	public class LiveReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.zendarex.LIVERECEIVER";

		@Override
		public void onReceive(Context context, Intent intent) {
			listView.onRefreshComplete();
			Bundle bundle = intent.getExtras();
			CommentData liveData = (CommentData) bundle.getSerializable(LiveRoomFragment.LIVEDATA);
			// getInt returns 0 when the key is absent, so a broadcast without LIVERESULT is
			// handled as result 0.
			int result = bundle.getInt(LiveRoomFragment.LIVERESULT);
			if (result == 0) {
				if (liveData != null) {
					ArrayList<CommentBlock> list = liveData.getComments();//数据
					if (CheckUtils.isNoEmptyList(list)) {
						// With an adapter list present and selcetion nonzero, new comments go to
						// the listNew buffer instead of onto the screen.
						if (adapter.getList() != null && selcetion != 0) {
							// Example: listNew [c, d] and incoming [a, b] give list1 [c, d], then
							// listNew [a, b, c, d]; the copy is needed because listNew is cleared
							// before its old items are re-added.
							ArrayList<CommentBlock> list1 = new ArrayList<CommentBlock>();
							list1.addAll(listNew);//拷贝，过渡
							listNew.clear();
							listNew.addAll(list);
							listNew.addAll(list1);//顺序不能错：新数据放在集合的前面
						} else {
							adapter.addNewList(list);//直接加载
						}
					}
				}
			} else {
				if (result == 1) {
					adapter.cleanTopList();
				}
			}
		}
	}

}
