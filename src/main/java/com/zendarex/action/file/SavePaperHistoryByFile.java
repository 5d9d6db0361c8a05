/*
 * Replaces the cached paper history. A non-empty "paper_history_web" list empties the "path_dir"
 * directory and is serialized under "key". An empty or missing list leaves the old cache in place,
 * and exceptions are discarded.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistory;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SavePaperHistoryByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private ArrayList<PaperHistory> historyList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				historyList = (ArrayList<PaperHistory>) params.get("paper_history_web");
			}
			if (!CheckUtils.isEmptyList(historyList)) {
				String path = FileUtils.getDirUrl(pDir);
				// Deleting before writing means this key's file is the only one left in the
				// directory.
				FileUtils.delAllFiles(path);
				String newsPath = FileUtils.getFileUrl(pDir, key);
				FileUtils.serializeObject(newsPath, historyList);
			}
		} catch (Exception e) {
		}
	}

}
