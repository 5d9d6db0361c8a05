/*
 * Reads the ask channel's cached answer from file, keyed by the fragment's key and pDir, and puts
 * it into the fragment's adapter. getData starts the read through ActionController.postFile.
 * ResultListener.onFinish receives the AskListData and replaces the adapter's data; the other
 * callbacks do nothing.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAskListResultByFile;
import com.zendarex.activity.adapter.AskListAdapter;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskListData;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the cached ask channel (every page loaded so far) before the web answers.
 */
public class AskListResultFileController extends BaseListController {

	public AskListResultFileController(AskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", fragment.getKey());
		params.put("path_dir", fragment.getpDir());
		ActionController.postFile(fragment.getActivity(), GetAskListResultByFile.class, params,
				new ResultListener());
	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			AskListData data = (AskListData) result.get("data");
			// A missing cache answer, or a fragment that has no adapter yet, leaves the list as it
			// is.
			if (data != null && fragment.getAdapter() != null) {
				((AskListAdapter) fragment.getAdapter()).setData(data);
			}
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	}
}
