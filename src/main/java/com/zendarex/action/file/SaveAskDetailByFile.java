/*
 * Writes the Ask found under "detail_by_web" to the cache file for "path_dir" and "key". It never
 * calls the listener; a null detail writes nothing, and exceptions are dropped.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.FileUtils;

import java.util.Map;

public class SaveAskDetailByFile extends BaseFileAction {
	private Ask detail;
	private String key;
	private String pDir;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if (parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");
				key = (String) parameterMap.get("key");
				detail = (Ask) parameterMap.get("detail_by_web");
			}
			// detail is a field, so with a null map the detail from the previous call is written
			// again.
			if (detail != null) {
				String newsPath = FileUtils.getFileUrl(pDir, key);
				FileUtils.serializeObject(newsPath, detail);
			}
		} catch (Exception e) {

		}
	}
}
