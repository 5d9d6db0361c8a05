/*
 * Base for live-room interview tabs: it inflates a pull-to-refresh expandable list, keeps its
 * groups expanded and un-collapsible, and loads comments on demand through LiveDataUtils. A header
 * pull asks for entries after the adapter's since id and also reloads the hot list, while a footer
 * pull asks for entries before its max id and appends them. Subclasses supply onShowView,
 * startLive and stopLive and maintain isRunning. A manual pull stops live polling and schedules
 * its restart seconds later while the room is on tab 1.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.LiveInterviewAdapter;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.base.App;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshExpandableListView;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInterviewFragment extends Fragment {
	public abstract void onShowView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public abstract void startLive();

	public abstract void stopLive(boolean manual);

	/**
	 * Set in onAttach; the host must be a LiveRoomActivity or the cast throws ClassCastException.
	 */
	protected LiveRoomActivity activity;
	protected View parent;
	protected PullToRefreshExpandableListView listView;
	protected LiveInterviewAdapter adapter;
	protected ArrayList<CommentBlock> chatList;
	protected ArrayList<CommentBlock> hotList;

	/**
	 * Read from the articletype argument and sent as the request type for pulls.
	 */
	protected String type;
	/**
	 * Delay before live polling resumes after a manual pull: 15 gives a 15000 ms postDelayed.
	 */
	protected int seconds = 15;

	/**
	 * Read by the delayed restart runnables so startLive is not called while polling is already
	 * on; subclasses maintain it.
	 */
	protected boolean isRunning = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (LiveRoomActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.interview_room_fragment, null);
		// onShowView runs before initView, so listView and adapter are still unset inside it;
		// getArguments must be non-null for the type lookup that follows.
		onShowView(inflater, container, savedInstanceState);
		type = getArguments().getString("articletype");
		initView();
		return parent;
	}

	protected void initView() {
		listView = (PullToRefreshExpandableListView) parent
				.findViewById(R.id.interview_room_listView);
		// BOTH enables header and footer pulls; onRefresh tells them apart with isHeaderShown and
		// isFooterShown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		hotList = new ArrayList<CommentBlock>();
		chatList = new ArrayList<CommentBlock>();
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Without article detail no request is made and the refresh indicator is simply
				// closed.
				if (!activity.isDetailNull()) {
					String label = DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					String articleid = LiveDataUtils.getCurArticleId();
					String before_id = adapter.getMaxId();
					String after_id = adapter.getSinceId();
					if (listView.isHeaderShown()) {
						manualRefresh(false, articleid, type, after_id, "");
					} else if (listView.isFooterShown()) {
						manualRefresh(true, articleid, type, "", before_id);
					}
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		adapter = new LiveInterviewAdapter(activity);
		adapter.setCallBack(callBack);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming group clicks stops the user from collapsing groups that the
						// callback expanded.
						return true;
					}
				});
		listView.getRefreshableView().setGroupIndicator(null);
	}

	int selcetion;

	private int adapterCount;

	/**
	 * Expands groups 0 to count-1 only when the group count changes: with count 3 it expands 0, 1
	 * and 2 and stores 3, so a repeat call with 3 does nothing.
	 */
	private LiveInterviewAdapter.ExpandCallBack callBack = new LiveInterviewAdapter.ExpandCallBack() {
		@Override
		public void expand(int count) {
			if (adapterCount != count) {
				for (int i = 0; i < count; i++) {
					listView.getRefreshableView().expandGroup(i);
				}
				adapterCount = count;
			}
		}
	};

	private void manualRefresh(final boolean isLoadMore, String articleid,
			String type, String after_id, String before_id) {
		// Live polling is stopped first, with manual true, so it does not run alongside this
		// request.
		if (isRunning) {
			stopLive(true);
		}
		LiveDataUtils.getInstance().getLiveData(
				16, articleid, type,
				after_id, before_id, new NetCallBack() {
					@Override
					public void onSuccess(int tag, Object object,
							Result result, Object extra) {
						listView.onRefreshComplete();
						if (object != null) {
							CommentData data = (CommentData) object;
							if (data != null) {
								List<CommentBlock> cs = data.getComments();
								// Items are appended only on load-more and only when the list is
								// non-empty; a pull-down response adds nothing here.
								if (CheckUtils.isNoEmptyList(cs) && isLoadMore) {
									adapter.addMoreList(data.getComments());
								}
							}
						}
						// The restart is skipped if polling is already running again or the
						// activity is no longer on tab 1.
						App.getInstance().myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!isRunning
										&& activity.getCurrentTab() == 1) {
									startLive();
								}
							}
						}, seconds * 1000);
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						// No restart is scheduled here, so polling stays stopped after a pull made
						// without network.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(int tag, Throwable error, Result result) {
						listView.onRefreshComplete();
						App.getInstance().myHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isRunning
										&& activity.getCurrentTab() == 1) {
									startLive();
								}
							}
						}, seconds * 1000);
					}
				}, activity);
		// A pull-down also requests type "3" and hands a non-empty result to setHotList; failures
		// of this request are ignored.
		if (!isLoadMore) {
			LiveDataUtils.getInstance().getLiveData(
					16, articleid,
					"3", "", "", new NetCallBack() {
						@Override
						public void onSuccess(int tag, Object object,
								Result result, Object extra) {
							if (object != null) {
								CommentData data = (CommentData) object;
								if (CheckUtils.isNoEmptyList(data
										.getComments())) {
									adapter.setHotList(data.getComments());
								}
							}
						}

						@Override
						public void onNetworkUnavailable(int tag) {

						}

						@Override
						public void onFailure(int tag, Throwable error,
								Result result) {

						}
					}, activity);
		}
	}

	public boolean isRunning() {
		return isRunning;
	}
}
