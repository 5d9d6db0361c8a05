/*
 * Runs an interview room's live comment feed. startLive seeds LiveDataUtils with the adapter's max
 * and since ids, registers an InterviewReceiver for its broadcast action and starts
 * InterPollingService through PollingUtils. stopLive undoes each of those steps and blanks both
 * ids. Each broadcast carries a CommentData under INTERDATA and an "articletype" string; the
 * receiver sends the comment list to the chat list when that string is "7" and to the hot list
 * otherwise. isRunning is set by both methods to record whether polling is on.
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
import com.zendarex.service.InterPollingService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PollingUtils;

import java.util.ArrayList;

public class InterviewRoomFragment extends BaseInterviewFragment {

	/**
	 * Extras key under which each broadcast carries its serialized CommentData.
	 */
	public static final String INTERDATA = "interData";

	private InterviewReceiver receiver;

	@Override
	protected void initView() {
		super.initView();
		// Created once, so the same instance is registered in startLive and unregistered in
		// stopLive.
		receiver = new InterviewReceiver();
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	@Override
	public void startLive() {
		// Nothing is seeded, registered or started unless the host activity reports itself alive.
		if (activity != null && activity.isActivityAlive()) {
			LiveDataUtils.setMaxId(adapter.getMaxId());
			LiveDataUtils.setSinceId(adapter.getSinceId());

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(InterviewReceiver.ACTION);
			activity.registerReceiver(receiver, intentFilter);
			PollingUtils.startPollingService(activity, 0, InterPollingService.class,
					"com.zendarex.service.InterPollingService");
			isRunning = true;
		}
	}

	@Override
	public void stopLive(boolean isAutomatic) {
		LiveDataUtils.setMaxId("");
		LiveDataUtils.setSinceId("");
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; the
			// empty catch lets stopLive go on when startLive never registered it.
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		PollingUtils.stopPollingService(activity, InterPollingService.class,
				"com.zendarex.service.InterPollingService");
		isRunning = false;
		// Only a manual stop clears the screen: fresh empty hot and chat lists are handed to the
		// adapter, while an automatic stop keeps what is shown.
		if (!isAutomatic) {
			hotList = new ArrayList<CommentBlock>();
			chatList = new ArrayList<CommentBlock>();
			adapter.setHotList(hotList);
			adapter.setChatList(chatList);
		}
	}

	public class InterviewReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.zendarex.INTERRECEIVER";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The pull-to-refresh indicator is ended on every broadcast, whether or not it brings
			// data.
			listView.onRefreshComplete();
			Bundle bundle = intent.getExtras();
			CommentData liveData = (CommentData) bundle
					.getSerializable(InterviewRoomFragment.INTERDATA);
			String flag = bundle.getString("articletype");

			if (liveData != null) {
				// Locks on the class object, so list handoffs are serialized against any other
				// code that locks on InterviewRoomFragment.class.
				synchronized (InterviewRoomFragment.class) {
					ArrayList<CommentBlock> list = liveData.getComments();
					if (CheckUtils.isNoEmptyList(list)) {
						// For chat results only, the first block's comment_id is stored as the
						// since id; a chat list whose first block has id "120" leaves
						// LiveDataUtils holding "120".
						CommentBlock block = list.get(0);
						if (block != null && "7".equals(flag)) {
							String sinceId = block.getComment_id();
							LiveDataUtils.setSinceId(sinceId);
						}

						if ("7".equals(flag)) {
							if (CheckUtils.isNoEmptyList(list)) {
								adapter.setChatList(list);
							}
						} else {
							if (CheckUtils.isNoEmptyList(list)) {
								adapter.setHotList(list);
							}
						}
					}

				}

			}

		}
	}

}
