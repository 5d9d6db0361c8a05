/*
 * Fetches the ask channel's next page from the server and appends it. getData copies the
 * fragment's list view, adapter, activity, key and pDir into fields that the ResultListener
 * callbacks use later. It takes the id of the last question row as maxid and runs
 * GetAskListResultByWeb. onFinish appends a non-empty answer and posts it to
 * SaveAskListResultByFile; an empty answer goes through onFail. When the server reports no further
 * pages, the load-more view is hidden and the fragment's footer is shown.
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
import com.zendarex.entry.AskListQuestion;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ask channel's next page, after the last row shown, appends it to the list and to the
 * cache.
 */
public class AskListResultMoreController extends BaseListController {

	private Activity context;
	private PullToRefreshListView listview;
	private AskListAdapter adapter;
	private String key;
	private String pDir;

	public AskListResultMoreController(AskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		listview = fragment.getListView();
		adapter = (AskListAdapter) fragment.getAdapter();
		context = fragment.getActivity();
		key = fragment.getKey();
		pDir = fragment.getpDir();
		String maxid = getMaxId();
		if (CheckUtils.isEmptyStr(maxid)) {
			// Nothing listed yet, so there is no page to follow.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 100);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("maxid", maxid);
		params.put("key", key);
		params.put("path_dir", pDir);
		new GetAskListResultByWeb().execute(context, params, new ResultListener());
	}

	/** The id of the last question or topic row, "" when there is none. */
	private String getMaxId() {
		List<Object> rows = adapter.getDatas();
		// Scans from the end, so rows that are not AskListQuestion are skipped. With rows [A, Q1,
		// B], where only Q1 is an AskListQuestion, the result is Q1's id.
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i) instanceof AskListQuestion) {
				String id = ((AskListQuestion) rows.get(i)).getQuestion_id();
				return id == null ? "" : id;
			}
		}
		return "";
	}

	private void saveData(AskListData data) {
		// Skipped without an activity or a cache directory. isMore true marks the data as a
		// following page. No listener is passed, so the result of the save is not reported back.
		if (context != null && CheckUtils.isNoEmptyStr(pDir)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("key", key);
			params.put("path_dir", pDir);
			params.put("isMore", true);
			params.put("data", data);
			ActionController.postFile(context, SaveAskListResultByFile.class, params, null);
		}
	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			listview.onRefreshComplete();
			AskListData data = (AskListData) result.get("data");
			// An answer without list rows is handled as status 1, which ends the pull and shows
			// the no-data toast.
			if (data == null || CheckUtils.isEmptyList(data.getList())) {
				onFail(1);
			} else {
				adapter.appendData(data);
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
				// -99 shows the network error text, and 1 or 2 show the no-data text; any other
				// code only ends the pull.
				if (statusCode == -99) {
					ToastUtils.show(context.getString(R.string.error_web_notify_text));
				} else if (statusCode == 1 || statusCode == 2) {
					ToastUtils.show(context.getString(R.string.no_data_notify_text));
				}
			}
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
			if (!hasMoreData) {
				listview.hideAddMoreView();
				// The footer is removed before it is added, so repeated end-of-list answers leave
				// a single footer on the list.
				listview.getListView().removeFooterView(fragment.getFooter_layout());
				listview.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	}
}
