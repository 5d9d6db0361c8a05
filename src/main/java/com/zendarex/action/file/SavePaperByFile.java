/*
 * Replaces the cached paper list when "paper_by_web" holds a non-empty list. It empties the
 * "path_dir" directory, then serializes the list to one file named key, an underscore, and the
 * date. Exceptions are printed and otherwise ignored.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Paper;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SavePaperByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private String date;
	private ArrayList<Paper> paperList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				date = (String) params.get("date");
				paperList = (ArrayList<Paper>) params.get("paper_by_web");
			}

			if (!CheckUtils.isEmptyList(paperList)) {
				String path = FileUtils.getDirUrl(pDir);
				// Clearing the whole directory first leaves only the newest key and date file, so
				// a file saved under an older date does not remain.
				FileUtils.delAllFiles(path);
				String newPath = FileUtils.getFileUrl(pDir, key + "_" + date);
				FileUtils.serializeObject(newPath, paperList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
