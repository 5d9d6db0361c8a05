/*
 * Fills the sort screen's list from data cached on disk. getData posts a file read using the
 * activity's key and directory. The listener takes the list stored under "news_list_by_file", and
 * showView hands it to the adapter taken from the activity at construction.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetDomainsByFile;
import com.zendarex.activity.adapter.SortListAdapter;
import com.zendarex.activity.ui.SortActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskDomains;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainsFileController {

	private SortActivity context;
	private ArrayList<AskDomains> domains;
	private SortListAdapter adapter;

	public DomainsFileController(SortActivity context) {
		this.context = context;
		this.adapter = context.getAdapter();
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", context.getKey());
		params.put("path_dir", context.getpDir());
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postFile(context, GetDomainsByFile.class, params,
				resultListener);
	}

	class ConnectListResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			domains = (ArrayList<AskDomains>) result.get("news_list_by_file");
			showView();
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	};

	private void showView() {
		// A null or empty cache leaves the adapter's current rows in place rather than clearing
		// them.
		if (!CheckUtils.isEmptyList(domains)) {
			adapter.setData(domains);
			adapter.notifyDataSetChanged();
		}
	}
}
