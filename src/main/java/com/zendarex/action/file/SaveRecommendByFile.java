/*
 * Serializes one Recommend object from "save_recommend_by_file" to the file for "path_dir" and
 * "key", without clearing the directory first. A null object writes nothing, and exceptions are
 * discarded.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;
import com.zendarex.utils.FileUtils;

import java.util.Map;

public class SaveRecommendByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private Recommend detail;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {

			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				detail = (Recommend) params.get("save_recommend_by_file");
			}
			if (detail != null) {
				String newsPath = FileUtils.getFileUrl(pDir, key);
				FileUtils.serializeObject(newsPath, detail);
			}
		} catch (Exception e) {
		}
	}
}
