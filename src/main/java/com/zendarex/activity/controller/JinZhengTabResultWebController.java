/*
 * Loads the first page of the JinZheng tab from the web, shows it, and saves it to disk. getData
 * reads the view, adapter, activity, directory and key from the fragment, then builds a request
 * with empty sinceid and maxid. The listener clears the fragment's refresh flag on start and sets
 * it again on finish or fail. On success it replaces the adapter's groups with a copy of the
 * returned list and posts the whole result map to the save action. isHasMoreData switches the list
 * between two-way pull with load-more and pull-down only with the end footer.
 */
package com.zendarex.activity.controller;

import android.content.Context;
import android.os.Handler;

import com.zendarex.action.file.SaveJinZhengTabByFile;
import com.zendarex.action.web.GetJinZhengTabResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.fragment.JinZhengFragment;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//金政tab网络数据控制器
public class JinZhengTabResultWebController extends BaseListController {
	private String key;
	private String pDir;
	private PullToRefreshListView listview;
	private ArrayList<NewsGroup> newsList;
	private Context context;
	private NewsSingleItemAdapter adapter;

	public JinZhengTabResultWebController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	//获取数据
	public void getData() {
		if (fragment instanceof JinZhengFragment) {

		}

		// key and pDir must be read before getParams, which uses key to look up the stored request
		// time.
		listview = fragment.getListView();
		if (!fragment.isCanRefresh()) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context=fragment.getActivity();
		pDir = fragment.getpDir();
		key = fragment.getKey();
		Map<String, Object> params = getParams(
				"70", "normal",
				"cms", "", "");
		ResultListener resultListener = new ResultListener();
		new GetJinZhengTabResultByWeb().execute(context, params,
				resultListener);
	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {

			// If the flag was set, it reads false from here until onFinish or onFail sets it back
			// to true.
			if (fragment.isRefreshFlag()) {
				fragment.setRefreshFlag(false);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {

			newsList = getNewsGroupListFromResult((ArrayList<NewsGroup>) result
					.get("data"));
			listview.onRefreshComplete();
			fragment.setRefreshFlag(true);
			// A null or empty list is routed to onFail(1), so nothing is shown or saved.
			if (CheckUtils.isEmptyList(newsList)) {
				onFail(1);
			} else {
				String responseTimestamp = (String) result.get("time_response");
				MLog.i("responseTimestamp=" + responseTimestamp);

				showView();
				saveData(result);
			}

		}

		@Override
		public void onFail(int statusCode) {
			// Ending the refresh is delayed by 100 ms through a Handler on the calling thread's
			// looper, whereas onFinish ends it at once.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 100);

			switch (statusCode) {
			case 1:
			case 2: {
				// context is null when the fragment had no activity at the time getData ran.
				if (context != null) {
					ToastUtils.show(context
							.getString(R.string.no_data_notify_text));
				}

				break;
			}
			case -99: {
				ToastUtils.show(context
						.getString(R.string.error_web_notify_text));
			}
			}
			fragment.setRefreshFlag(true);

		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {

			// With more data, both pull directions and the load-more view are on and the end
			// footer is removed. Without more data, the footer is removed and added back so it
			// appears only once.
			if (hasMoreData) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				listview.showAddMoreView();
				listview.getListView().removeFooterView(
						fragment.getFooter_layout());

			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.hideAddMoreView();
				listview.getListView().removeFooterView(
						fragment.getFooter_layout());
				listview.getListView().addFooterView(
						fragment.getFooter_layout());
			}
		}
	};

	/**
	 * Makes a shallow copy: the same NewsGroup objects in a new list, and null input gives null.
	 */
	public ArrayList<NewsGroup> getNewsGroupListFromResult(
			ArrayList<NewsGroup> src) {
		ArrayList<NewsGroup> ls = null;

		if (src != null) {
			ls = new ArrayList<NewsGroup>(src);
			Collections.copy(ls, src);
		}

		return ls;

	}

	private void saveData(Map<String, Object> result) {
		// Skips the save when the fragment is no longer attached to an activity.
		if (fragment.getActivity() != null) {
			ActionController.postFile(fragment.getActivity(),
					SaveJinZhengTabByFile.class, result, null);
		}
	}

	private void showView() {
		adapter.setNewsGroups(newsList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Uses the same parameter layout as the load-more request; time_request is the string
	 * preference under key, or "0" if unset.
	 */
	private Map<String, Object> getParams(String id, String categoryType,
			String sysType, String sinceid, String maxid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time_request", PreferenceUtils.getStringPreference(
				key, "0", App.getInstance()));
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("categoryid", id);
		params.put("categorytype", categoryType);
		params.put("systype", sysType);
		params.put("maxid", maxid);
		params.put("sinceid", sinceid);
		return params;
	}
}
