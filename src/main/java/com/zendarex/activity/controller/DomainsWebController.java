/*
 * Loads the sort screen's list from the web for the activity's type, then caches and shows it. On
 * success the list is kept in a field and the whole result is saved to disk under the activity's
 * key and directory. The save time is stored as a long preference under that key, and a non-empty
 * list replaces the adapter's data. On failure a toast distinguishes a network error from an empty
 * answer.
 */
package com.zendarex.activity.controller;

import android.widget.Toast;

import com.zendarex.action.file.SaveDomainsByFile;
import com.zendarex.action.web.GetDomainsByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.SortListAdapter;
import com.zendarex.activity.ui.SortActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskDomains;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainsWebController {

	private SortActivity context;
	private ArrayList<AskDomains> domains;
	private SortListAdapter adapter;

	public DomainsWebController(SortActivity context) {
		this.context = context;
		this.adapter = context.getAdapter();
	}

	public void getData() {
		String type = context.getType();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postWeb(context,GetDomainsByWeb.class, params, resultListener);
	}

	class ConnectListResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			domains = (ArrayList<AskDomains>) result.get("news_list_by_web");
			// Saving runs before the empty-list check in showView, so even an empty response is
			// written and time-stamped.
			saveData(result);
			showView();
		}

		@Override
		public void onFail(int statusCode) {
			// Only SHOW_NETWORK_ERROR gets the network text; every other status code shows the
			// no-data text.
			if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.no_data_notify_text,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {

		}
	};

	/**
	 * Adds key and path_dir to the result map itself, then posts the save with no listener.
	 */
	private void saveData(Map<String, Object> result) {
		result.put("key", context.getKey());
		result.put("path_dir", context.getpDir());
		ActionController.postFile(context, SaveDomainsByFile.class, result,
				null);
		PreferenceUtils.saveLongPreference(context.getKey(),
				System.currentTimeMillis(), context);
	}

	private void showView() {
		if (!CheckUtils.isEmptyList(domains)) {
			adapter.setData(domains);
			adapter.notifyDataSetChanged();
		}
	}
}
