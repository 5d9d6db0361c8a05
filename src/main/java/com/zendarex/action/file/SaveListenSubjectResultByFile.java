/*
 * Serializes the "data" list from the params map into a file under the "path_dir" directory named
 * by "key", on the caller's thread. The result listener is never called, and any exception is
 * discarded.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveListenSubjectResultByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private ArrayList<NewsGroup> newsList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
			}
			String newsPath = FileUtils.getFileUrl(pDir, key);
			newsList = (ArrayList<NewsGroup>) params.get("data");
			FileUtils.serializeObject(newsPath, newsList);
		} catch (Exception e) {
		}
	}
}
