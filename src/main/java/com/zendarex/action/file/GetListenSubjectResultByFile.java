/*
 * Loads a NewsGroup list cached under "path_dir" and "key", logs the key, directory and list, and
 * passes the list to onFinish in the caller's map under "data".
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.Map;

public class GetListenSubjectResultByFile extends BaseFileAction {
	
	private ArrayList<NewsGroup> newsList;
	/**
	 * key and pDir are fields and keep the last call's values when no map is passed.
	 */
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
			newsList =(ArrayList<NewsGroup>) FileUtils.unserializeObject(newsPath);
			MLog.i("~~get key ="+key);
			MLog.i("~~get pDir ="+pDir);
			MLog.list("~~get newsList=", newsList);
			// Success needs a list that CheckUtils.isEmptyList accepts, not just a successful
			// read; otherwise onFail(1) is called.
			if(CheckUtils.isEmptyList(newsList)) {
				listener.onFail(1);
			}else {
				parameterMap.put("data", newsList);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(1);
		}
		
	}

}
