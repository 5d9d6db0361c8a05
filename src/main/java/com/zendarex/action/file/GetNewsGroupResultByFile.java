/*
 * Reads two cached objects for one key: a NewsGroup list from "path_dir" and an Org from the
 * sibling directory formed by "path_dir" plus "_org". It returns them in the caller's map as
 * "data" and "data2".
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Org;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.Map;

public class GetNewsGroupResultByFile extends BaseFileAction {
	
	private ArrayList<NewsGroup> newsList;
	private Org orgs;
	private String key;
	private String pDir;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if(parameterMap != null) {
				key = (String) parameterMap.get("key");
				pDir = (String) parameterMap.get("path_dir");
			}
			String newsPath = FileUtils.getFileUrl(pDir, key);
			// For example, "path_dir" "news" with key "home" calls getFileUrl("news", "home") and
			// getFileUrl("news_org", "home").
			String orgsPath = FileUtils.getFileUrl(pDir+"_org", key);
			newsList = (ArrayList<NewsGroup>) FileUtils.unserializeObject(newsPath);
			orgs = (Org) FileUtils.unserializeObject(orgsPath);
			MLog.i("~~get key ="+key);
			MLog.i("~~get pDir ="+pDir);
			MLog.list("~~get newsList=", newsList);
			// Failure needs both parts to be missing, so onFinish can carry an empty or null list
			// with an Org, or a list with a null Org.
			if(CheckUtils.isEmptyList(newsList) && orgs == null) {
				listener.onFail(1);
			}else {
				parameterMap.put("data", newsList);
				parameterMap.put("data2", orgs);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			MLog.printStackTrace(e);
			listener.onFail(1);
		}
		
	}

}
