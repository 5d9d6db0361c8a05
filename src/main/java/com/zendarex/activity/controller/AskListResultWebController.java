/*
 * Fetches the ask channel's first page, replacing the list and the cache. getData stores the
 * fragment's views, key and pDir in fields for the callbacks and sends an empty maxid. onStart
 * clears the fragment's refresh flag, and onFinish or onFail set it back, so the flag is false
 * only while a request is open. A page with head or list rows replaces the adapter's data, records
 * the refresh time and rewrites the cache with isMore false. isHasMoreData switches between
 * pulling both ways with the load-more view and pulling from the start only, with the footer.
 */
package com.zendarex.activity.controller;

import android.app.Activity;
import android.os.Handler;

import com.zendarex.action.file.SaveAskListResultByFile;
import com.zendarex.action.web.GetAskListResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskListAdapter;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskListData;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the first page of the ask channel, replaces the list with it and caches it to file.
 */
public class AskListResultWebController extends BaseListController {

	private Activity context;
	private PullToRefreshListView listview;
	private AskListAdapter adapter;
	private String key;
	private String pDir;

	public AskListResultWebController(AskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		listview = fragment.getListView();
		// A fragment that cannot refresh is limited to pull-from-start until isHasMoreData sets
		// the mode from the answer.
		if (!fragment.isCanRefresh()) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		adapter = (AskListAdapter) fragment.getAdapter();
		context = fragment.getActivity();
		key = fragment.getKey();
		pDir = fragment.getpDir();
		// An empty maxid asks for the first page.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("maxid", "");
		params.put("key", key);
		params.put("path_dir", pDir);
		new GetAskListResultByWeb().execute(context, params, new ResultListener());
	}

	private void saveData(AskListData data) {
		// The time is recorded before the pDir check, so it is stored even when no cache file is
		// written.
		SystemManager.getInstance().setItemNewsInterval(key, System.currentTimeMillis());
		if (context != null && CheckUtils.isNoEmptyStr(pDir)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("key", key);
			params.put("path_dir", pDir);
			params.put("isMore", false);
			params.put("data", data);
			ActionController.postFile(context, SaveAskListResultByFile.class, params, null);
		}
	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {
			if (fragment.isRefreshFlag()) {
				fragment.setRefreshFlag(false);
			}
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			listview.onRefreshComplete();
			fragment.setRefreshFlag(true);
			AskListData data = (AskListData) result.get("data");
			// Either head rows or list rows are enough; only an answer with both empty counts as
			// no data (status 1).
			if (data == null
					|| (CheckUtils.isEmptyList(data.getHead()) && CheckUtils.isEmptyList(data
							.getList()))) {
				onFail(1);
			} else {
				adapter.setData(data);
				saveData(data);
			}
		}

		@Override
		public void onFail(int statusCode) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 100);
			if (context != null) {
				if (statusCode == -99) {
					ToastUtils.show(context.getString(R.string.error_web_notify_text));
				} else if (statusCode == 1 || statusCode == 2) {
					ToastUtils.show(context.getString(R.string.no_data_notify_text));
				}
			}
			fragment.setRefreshFlag(true);
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
			// The footer is always removed first, so it is never attached twice and is absent
			// while more pages exist.
			listview.getListView().removeFooterView(fragment.getFooter_layout());
			if (hasMoreData) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				listview.showAddMoreView();
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.hideAddMoreView();
				listview.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	}
}
