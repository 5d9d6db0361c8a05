/*
 * Shows a quiz ranking list that refreshes from broadcasts: startLive registers RankReceiver and
 * starts RankPollingService through PollingUtils, and each broadcast carrying CommentData under
 * RANKDATA feeds new entries into the list. stopLive undoes both steps. initView must run before
 * startLive, because it creates the receiver that startLive registers.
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
import com.zendarex.service.RankPollingService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PollingUtils;

import java.util.ArrayList;

/**
 * 答题排行房间
 */
public class RankRoomFragment extends BaseLiveFragment {
	public static final String RANKDATA = "rankData";
	private RankReceiver receiver;

	@Override
	protected void initView() {
		super.initView();
		// Created once here so that startLive and stopLive register and unregister the same
		// instance.
		receiver = new RankReceiver();
		seconds = 20;
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	@Override
	public void startLive() {
		if (activity != null && activity.isActivityAlive()) {
			// Copies the adapter's current id bounds into LiveDataUtils before polling starts;
			// stopLive resets both to empty strings.
			LiveDataUtils.setMaxId(adapter.getMaxId());
            LiveDataUtils.setSinceId(adapter.getSinceId());
			// 注册广播接收器
			IntentFilter homeDataFilter = new IntentFilter();
			homeDataFilter.addAction(RankReceiver.ACTION);
			activity.registerReceiver(receiver, homeDataFilter);
			PollingUtils.startPollingService(activity, 0,
					RankPollingService.class,
					RankPollingService.class.getName());
			isRunning = true;
		}
	}

	@Override
	public void stopLive(boolean isAutomatic) {
		LiveDataUtils.setMaxId("");
        LiveDataUtils.setSinceId("");
		// Android throws when asked to unregister a receiver that was never registered, for
		// example when stopLive runs without a prior successful startLive, so the exception is
		// swallowed.
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			// receiver was not registered
		}
		// stop service
		PollingUtils.stopPollingService(activity, RankPollingService.class,
				RankPollingService.class.getName());
		isRunning = false;

		// An automatic stop keeps the shown entries; only a manual stop clears the adapter.
		if (!isAutomatic) {
			adapter.cleanList();
			adapter.notifyDataSetChanged();
		}
	}

	public class RankReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.zendarex.RANKRECEIVER";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Completes the list's refresh state first, even when the broadcast carries no data.
			listView.onRefreshComplete();
			CommentData data = (CommentData) intent.getExtras()
					.getSerializable(RANKDATA);
			if (data != null) {
			    ArrayList<CommentBlock> list = data.getComments();
			    if (CheckUtils.isNoEmptyList(list)) {
			        MLog.i("rank adapter.getList()="+adapter.getList());
			        // With a list present and selcetion nonzero, the new entries go ahead of the
			        // current listNew contents through a temporary copy instead of to
			        // adapter.addNewList; for example, listNew [c, d] and new [a, b] give [a, b,
			        // c, d].
			        if (adapter.getList() != null && selcetion != 0) {
			        	MLog.i("rank 222222 selcetion="+selcetion);
			        	ArrayList<CommentBlock> cacheList = new ArrayList<CommentBlock>();
			        	cacheList.addAll(listNew);
			            listNew.clear();
			            
			            listNew.addAll(list);
			            listNew.addAll(cacheList);
			        }else {
			        	MLog.i("rank 1111111 ");
			            adapter.addNewList(list);
			        }
			    }
			}
		}
	}
}
