/*
 * Writes an AskListData to the cache file for "path_dir" and "key". It either replaces the file
 * or, when "isMore" is true, merges the new list into the cached one; no listener callback is
 * made.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskListData;
import com.zendarex.utils.FileUtils;

import java.util.Map;

public class SaveAskListResultByFile extends  BaseFileAction{

	
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			String pDir = "";
			String key = "";
			boolean isMore = false;
			AskListData askListData = null;
			if(parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");;
				key = (String) parameterMap.get("key");
				// "isMore" is unboxed, so a missing value throws and the save is skipped.
				isMore = (Boolean) parameterMap.get("isMore");
				askListData = (AskListData) parameterMap.get("data");
			}
			if(askListData != null) {
				String cachePath = FileUtils.getFileUrl(pDir, key);
				// "more" appends the new page to the cached list
				if(isMore) {
					AskListData cacheData = (AskListData) FileUtils.unserializeObject(cachePath);
					// If the cache or either list is null, nothing is written; otherwise 10 cached
					// items plus 10 new ones are saved back as 20.
					if(cacheData != null && cacheData.getList() != null && askListData.getList() != null) {
						cacheData.getList().addAll(askListData.getList());
						FileUtils.serializeObject(cachePath, cacheData);
					}
				}else {
					FileUtils.delAllFiles(cachePath);
					FileUtils.serializeObject(cachePath, askListData);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
