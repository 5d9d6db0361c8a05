/*
 * Reads the AskDomains list that SaveDomainsByFile stores under "path_dir" and "key". It reports
 * the list under "news_list_by_file" in a new map, so the caller's map is not changed.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskDomains;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetDomainsByFile extends BaseFileAction{

	private ArrayList<AskDomains> domainList;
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
			// The generic cast checks only that the object is an ArrayList; a different stored
			// type throws ClassCastException, which ends in onFail just as an empty list does.
			domainList = (ArrayList<AskDomains>) FileUtils.unserializeObject(newsPath);
			if(CheckUtils.isEmptyList(domainList)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("news_list_by_file", domainList);
				listener.onFinish(resultMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}

}
