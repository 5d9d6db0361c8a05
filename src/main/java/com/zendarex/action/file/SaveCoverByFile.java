/*
 * Keeps the cached Cover for "path_dir" and "key" in step with "detail_by_web". A Cover is written
 * to the file, and a null value deletes the file so the cached copy is removed.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Cover;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.Map;

public class SaveCoverByFile extends BaseFileAction {
	private Cover cover;
	private String key;
	private String pDir;

	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if (parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");
				key = (String) parameterMap.get("key");
				cover = (Cover) parameterMap.get("detail_by_web");
			}
			// The path is built before the null check because both branches use it.
			String newsPath = FileUtils.getFileUrl(pDir, key);
			if (cover == null) {
				MLog.i("SaveCoverByFile detail==null");
				FileUtils.delFile(newsPath);
			} else {
				FileUtils.serializeObject(newsPath, cover);
			}
		} catch (Exception e) {

		}
	}

}
