/*
 * Stores the AskDomains list from "news_list_by_web" as the only file in its directory, where
 * GetDomainsByFile reads it. An empty list leaves the cache as it is, and no callback is made.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskDomains;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveDomainsByFile extends  BaseFileAction{

	private ArrayList<AskDomains> domainList;
	private String key;
	private String pDir;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if (parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");
				key = (String) parameterMap.get("key");
				domainList = (ArrayList<AskDomains>) parameterMap
						.get("news_list_by_web");
			}
			if (!CheckUtils.isEmptyList(domainList)) {
				String path = FileUtils.getDirUrl(pDir);
				// Clearing must come before serializeObject, or the new file would be deleted
				// along with the old ones.
				FileUtils.delAllFiles(path);
				String newsPath = FileUtils.getFileUrl(pDir, key);
				FileUtils.serializeObject(newsPath, domainList);
			}
		} catch (Exception e) {
		}
		
	}

}
