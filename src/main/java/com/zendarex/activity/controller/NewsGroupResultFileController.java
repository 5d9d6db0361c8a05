package com.zendarex.activity.controller;

import com.zendarex.action.file.GetNewsGroupResultByFile;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the cached copy of a news list (the files SaveNewsGroupResultByFile wrote under the
 * fragment's pDir and key) until the server's answer replaces it.
 */
public class NewsGroupResultFileController extends BaseListController {

	private NewsSingleItemAdapter adapter;

	public NewsGroupResultFileController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", fragment.getKey());
		params.put("path_dir", fragment.getpDir());
		ActionController.postFile(fragment.getActivity(),
				GetNewsGroupResultByFile.class, params, new ResultListener());
	}

	private class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			// The cache is read before the first server page; when the server has already
			// answered, the adapter holds newer rows, which the cache must not replace.
			if (adapter == null || !adapter.isEmpty()) {
				return;
			}
			ArrayList<NewsGroup> data = (ArrayList<NewsGroup>) result.get("data");
			adapter.setNewsGroups(data);
			adapter.setOrgs((Org) result.get("data2"));
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	}
}
