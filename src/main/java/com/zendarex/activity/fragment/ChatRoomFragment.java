/*
 * Runs the live chat room on top of the shared live list by having ChatPollingService fetch chat
 * data, which comes back as broadcasts. startLive passes the adapter's ids to LiveDataUtils,
 * registers ChatReceiver and starts the service. stopLive undoes all three. The receiver sends
 * each batch either straight to the adapter or, when the user has scrolled away from the top, to
 * the listNew queue.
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
import com.zendarex.service.ChatPollingService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PollingUtils;

import java.util.ArrayList;

/**
 * 聊天室
 */
public class ChatRoomFragment extends BaseLiveFragment {

	private ChatReceiver receiver;
	public static final String CHATDATA = "chatData";

	protected void initView() {
		super.initView();
		receiver = new ChatReceiver();
		// The chat room waits 20 seconds, not 12, before polling restarts after a manual refresh.
		seconds=20;

	}

	public class ChatReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.zendarex.CHATRECEIVER";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast also ends a pull-to-refresh that is in progress.
			listView.onRefreshComplete();
			Bundle chatBundle = intent.getExtras();
			CommentData comData = (CommentData) chatBundle
					.getSerializable(CHATDATA);
			if (comData != null) {
				ArrayList<CommentBlock> list = comData.getComments();
				if (CheckUtils.isNoEmptyList(list)) {
					// When scrolled away from the top, the new batch goes in front of the earlier
					// queued items. With queued [B] and incoming [C], the queue becomes [C, B].
					if (adapter.getList() != null && selcetion != 0) {
						ArrayList<CommentBlock> nlist = new ArrayList<CommentBlock>();
						nlist.addAll(listNew);
						listNew.clear(); 
						listNew.addAll(list);
						listNew.addAll(nlist);
					} else {
						adapter.addNewList(list);
					}
				}
			}
		}
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	}

	@Override
	public void startLive() {
		// Polling starts only while the activity is alive, and isRunning stays false otherwise,
		// which lets the delayed restart in BaseLiveFragment try again.
		if (activity != null && activity.isActivityAlive()) {
			LiveDataUtils.setMaxId(adapter.getMaxId());
			LiveDataUtils.setSinceId(adapter.getSinceId());
			IntentFilter filter = new IntentFilter();
			filter.addAction(ChatReceiver.ACTION);
			activity.registerReceiver(receiver, filter);
			PollingUtils.startPollingService(activity, 0,
					ChatPollingService.class, "com.zendarex.service.ChatPollingService");
			isRunning = true;
		}

	}

	@Override
	public void stopLive(boolean isAutomatic) {
		LiveDataUtils.setMaxId("");
		LiveDataUtils.setSinceId("");
		// Unregistering a receiver that is not registered throws, so the exception is ignored here
		// so that stopping more than once does no harm.
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		PollingUtils.stopPollingService(activity, ChatPollingService.class,
				"com.zendarex.service.ChatPollingService");
		isRunning = false;
		// A manual stop also empties the list; an automatic stop from manualRefresh keeps the
		// list.
		if(!isAutomatic){
			adapter.cleanList();
			adapter.notifyDataSetChanged();
		}
	}

}
