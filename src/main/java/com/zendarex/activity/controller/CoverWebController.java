/*
 * Fetches the cover page from the web and writes the whole result to the file store. The listener
 * passes the result map to saveData, which adds a fixed key and directory and posts the save with
 * no listener. Failures are ignored.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.SaveCoverByFile;
import com.zendarex.action.web.GetCoverPageByWeb;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;

import java.util.Map;

public class CoverWebController {

	private HomeActivity context;

	public CoverWebController(HomeActivity context) {
		this.context = context;
	}

	private String key = "cover_key2";
	private String pDir = "cover_dir2";

	public void getData() {
		ConnectResultListener resultListener = new ConnectResultListener();
		new GetCoverPageByWeb().execute(context, null, resultListener);
	}

	/**
	 * The result map itself gets key and path_dir, the same entries the file actions here take.
	 */
	private void saveData(Map<String, Object> result) {
		result.put("key", key);
		result.put("path_dir", pDir);
		ActionController.postFile(context, SaveCoverByFile.class, result, null);
	}

	class ConnectResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			saveData(result);
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	};
}
