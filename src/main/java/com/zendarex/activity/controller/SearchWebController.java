package com.zendarex.activity.controller;

import android.view.View;

import com.zendarex.activity.ui.SearchActivity;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.KeyEntry;
import com.zendarex.entry.SearchResult;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a news search for SearchActivity: GET /v2/search/news with the keyword, the kind of search
 * (listen: "0" typed, "1" spoken), maxid (the last news id shown, "" for the first page) and
 * count. The first page replaces the list and the count line; later pages are added below. When a
 * first page finds nothing the screen's "no result, retry?" dialog shows. Only the answer of the
 * latest search is shown.
 */
public class SearchWebController {

	private static final String URL = "http://api.example/v2/search/news";
	private static final String PAGE_SIZE = "10";

	private SearchActivity activity;
	private PullToRefreshListView listView;
	/** Counts the searches, so an answer that arrives after a newer search is dropped. */
	private int requestCount;

	public SearchWebController(SearchActivity activity, PullToRefreshListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	public void search(final KeyEntry entry, final String maxId) {
		final int request = ++requestCount;
		if (!CommonUtils.isNetworkConnected()) {
			activity.hideProgress();
			activity.bindData(0, null);
			ToastUtils.showNoWeb();
			return;
		}
		new AsyncTask<Void, Void, SearchResult>() {
			@Override
			protected SearchResult doInBackground(Void... params) {
				Map<String, String> query = new HashMap<String, String>();
				query.put("keyword", entry.getKeyword());
				query.put("listen", entry.getListen() == null ? SearchActivity.SEARCH_TEXT : entry.getListen());
				query.put("maxid", maxId == null ? "" : maxId);
				query.put("count", PAGE_SIZE);
				try {
					return SystemManager.getInstance().getSearchNewsByWeb(URL, query, "GET");
				} catch (Exception e) {
					MLog.printStackTrace(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(SearchResult result) {
				if (request == requestCount) {
					show(result, CheckUtils.isEmptyStr(maxId));
				}
			}
		}.execute();
	}

	private void show(SearchResult result, boolean firstPage) {
		activity.hideProgress();
		activity.bindData(0, result);
		activity.getSearchResultLayout().setVisibility(View.VISIBLE);
		boolean answered = result != null && result.getResult() != null
				&& result.getResult().getErrorCode() == 0;
		List<GroupData> found = answered && result.getData() != null ? result.getData()
				: new ArrayList<GroupData>();
		if (firstPage) {
			activity.getNewsAdapter().setData(found);
			activity.setSearchCount("共找到" + (answered ? result.getCount() : 0) + "条相关结果");
			listView.getListView().setSelection(0);
			if (found.isEmpty() && activity.getIsShowNoDataTip()) {
				activity.showResultDialog();
			}
		} else {
			activity.getNewsAdapter().addData(found);
			if (found.isEmpty()) {
				ToastUtils.show("没有更多结果了");
			}
		}
		if (!found.isEmpty()) {
			activity.setMaxId(found.get(found.size() - 1).getId());
		}
	}
}
