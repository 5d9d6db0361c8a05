/*
 * Loads the next page of the JinZheng tab from the web and appends it to the list. getData reads
 * the list view, activity, key, directory and adapter from the fragment. It sends the adapter's
 * max id as maxid, with fixed category "70", "normal" and "cms", and an empty sinceid. The
 * listener ends the pull-to-refresh spinner and either appends a non-empty page or reports no
 * data. When the server reports no more pages, it hides load-more and shows the fragment's footer.
 */
package com.zendarex.activity.controller;

import android.content.Context;

import com.zendarex.action.web.GetJinZhengTabResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.base.App;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JinZhengTabResultMoreController extends BaseListController {
	private PullToRefreshListView pullToRefreshListView = null;

	private NewsSingleItemAdapter adapter = null;
	private Context context = null;
	private String key;
	private String pDir;

	public JinZhengTabResultMoreController(BaseListFragment frag) {
		fragment = frag;
	}

	public void getData() {
		pullToRefreshListView = fragment.getListView();
		// A fragment that may not refresh is limited to pull-down only.
		if (!fragment.isCanRefresh()) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		context = fragment.getActivity();
		key = fragment.getKey();
		pDir = fragment.getpDir();
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		// Read from the adapter on each call, so it reflects rows appended by earlier pages.
		String maxId = adapter.getMaxId();
		Map<String, Object> params = getParams("70",
				"normal", "cms", "", maxId);
		ResultListener resultListener = new ResultListener();
		new GetJinZhengTabResultByWeb().execute(context, params,
				resultListener);
	}

	private void showView(ArrayList<NewsGroup> newsList) {
		adapter.addMoreData(newsList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs key to be set first: the request timestamp is read from the string preference stored
	 * under key, with "0" when none is saved.
	 */
	private Map<String, Object> getParams(String id, String categorytype,
			String systype, String sinceid, String maxid) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time_request", PreferenceUtils.getStringPreference(
				key, "0", App.getInstance()));
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("categoryid", id);
		params.put("categorytype", categorytype);
		params.put("systype", systype);
		params.put("maxid", maxid);
		params.put("sinceid", sinceid);
		return params;

	}

	class ResultListener implements IResultListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {

			pullToRefreshListView.onRefreshComplete();
			ArrayList<NewsGroup> newsList = (ArrayList<NewsGroup>) result
					.get("data");

			// A null or empty page goes through onFail(1), which shows the no-data toast.
			if (CheckUtils.isEmptyList(newsList)) {
				onFail(1);
			} else {
				showView(newsList);
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFail(int statusCode) {

			pullToRefreshListView.onRefreshComplete();
			// Codes 1 and 2 give the no-data toast and -99 the network-error toast; any other code
			// only ends the refresh.
			switch (statusCode) {
			case 1:
			case 2: {
				ToastUtils.show(context
						.getString(R.string.no_data_notify_text));
				break;
			}
			case -99: {
				ToastUtils.show(context
						.getString(R.string.error_web_notify_text));
			}
			}
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {

			MLog.i("isHasMoreData=" + hasMoreData);
			// When nothing more is available, load-more is hidden and the fragment footer is added
			// once as the end marker.
			if (!hasMoreData) {
				pullToRefreshListView.hideAddMoreView();
				pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
				pullToRefreshListView.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	};
}
