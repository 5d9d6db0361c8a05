/*
 * Displays live-room comments in a pull-to-refresh list filled by a LiveRoomAdapter that is
 * created per article type. Pulling down asks for items newer than the adapter's sinceId; pulling
 * up asks for items older than its maxId. Items that arrive while the user has scrolled away from
 * the top wait in listNew, and they are merged once scrolling stops at the first row. Subclasses
 * set isRunning through startLive and stopLive, and manualRefresh reads it.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.LiveRoomAdapter;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.base.App;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;

/**
 * The live list is polled by subclasses through startLive/stopLive. A manual refresh pauses
 * polling, then restarts it `seconds` after the reply while its tab is still shown.
 */
public abstract class BaseLiveFragment extends Fragment {
	
	/**
	 * Tracks the first visible row on every scroll; 0 means the list is at the top, where queued
	 * items can be shown without moving the user's view.
	 */
	protected PullToRefreshListView listView;
	protected LiveRoomAdapter adapter;
	int selcetion;
	/**
	 * Items waiting to be shown while the list is scrolled away from the top; the scroll listener
	 * empties it.
	 */
	protected ArrayList<CommentBlock> listNew;
	protected String type;
	

	protected View parent;
	protected LiveRoomActivity activity;
	/**
	 * Delay in seconds before polling restarts after a manual refresh; subclasses may change it.
	 */
	protected int seconds = 12;
	protected boolean isRunning = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a LiveRoomActivity; any other activity makes this cast throw.
		this.activity = (LiveRoomActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onShowView runs before type is read and before initView, so subclass overrides can't
		// rely on type or listView there.
		parent = inflater.inflate(R.layout.live_room_fragment, null);
		onShowView(inflater, container, savedInstanceState);
		type = getArguments().getString("articletype");
		initView();
		return parent;
	}

	protected void initView() {
		listView = (PullToRefreshListView) parent
				.findViewById(R.id.live_room_listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listNew = new ArrayList<CommentBlock>();
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Queued items are added only when scrolling has stopped with the first row at the
				// top, so new rows never push away content the user is reading.
				if(scrollState==SCROLL_STATE_IDLE){//空闲
					if(selcetion==0){
						if(CheckUtils.isNoEmptyList(listNew)){
							adapter.addNewList(listNew);
							adapter.notifyDataSetChanged();
							listNew.clear();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				selcetion=listView.getRefreshableView().getFirstVisiblePosition();
			}
		});
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While the activity has no detail, the refresh is just ended and no request is
				// made.
				if (!activity.isDetailNull()) {
					String label = DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					String articleId = LiveDataUtils.getCurArticleId();
					String maxId = adapter.getMaxId();  //加载更多用
					String sinceId = adapter.getSinceId();//下拉刷新用
					if (listView.isHeaderShown()) {
						manualRefresh(false, articleId, type,
								sinceId, "");
					} else if (listView.isFooterShown()) {
						manualRefresh(true, articleId, type,
								"", maxId);
					}
				} else {
					listView.onRefreshComplete();
				}

			}
		});
		// The adapter is built last, but the scroll and refresh callbacks use it, so they depend
		// on it existing by the time the user scrolls or pulls.
		adapter = new LiveRoomAdapter(activity,type);
		listView.setAdapter(adapter);
	}

	public abstract void onShowView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 开始直播
	 */
	public abstract void startLive();

	/**
	 * 停止直播
	 */
	public abstract void stopLive(boolean isAutomatic);

	/**
	 * Same request as a pull-down, for callers outside the list.
	 */
	public void refreshData() {
		String articleId = LiveDataUtils.getCurArticleId();
		String sinceId = adapter.getSinceId();
		manualRefresh(false, articleId, type, sinceId, "");
	}

	/*
	 * 此方法在执行开始前会停止轮询
	 */
	private void manualRefresh(final boolean isLoadMore, String articleId,
			String type, String sinceId, String maxid) {
		// Polling is stopped with isAutomatic true, so the subclass keeps the current list while
		// the manual request runs.
		if (isRunning) {
			stopLive(true);
		}
		LiveDataUtils.getInstance().getLiveData(16, articleId, type, sinceId,
				maxid, new NetCallBack() {

					@Override
					public void onSuccess(int tag, Object data, Result result,
							Object loader) {
						listView.onRefreshComplete();
						if (data != null) {
							CommentData comData = (CommentData) data;
							if (comData != null) {
								if (isLoadMore) {
									// Load-more adds older items to the adapter; a pull-down adds
									// newer ones and copies the new sinceId into LiveDataUtils for
									// later fetches.
									adapter.addMoreList(comData.getComments());
								} else {
									adapter.addNewList(comData.getComments());
									LiveDataUtils.setSinceId(adapter
											.getSinceId());
								}
							}
						}
						// Polling restarts after seconds*1000 ms (12 000 by default) unless it is
						// already running or its tab is no longer the one shown.
						App.getInstance().myHandler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (!isRunning && getUserVisibleHint()) {
											startLive();
										}
									}
								}, seconds * 1000);
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						// No restart is posted here, so polling stopped by this refresh stays off
						// until startLive is called again elsewhere.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(int tag, Throwable error, Result result) {
						listView.onRefreshComplete();
						App.getInstance().myHandler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (!isRunning && getUserVisibleHint()) {
											startLive();
										}
									}
								}, seconds * 1000);
					}
				}, activity);
	}

	public boolean isRunning() {
		return isRunning;
	}
}
