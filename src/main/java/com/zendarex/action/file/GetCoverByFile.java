/*
 * Reads the Cover cached under "path_dir" and "key", which SaveCoverByFile writes or deletes, and
 * returns it under "detail_by_file". An empty read or any exception ends in onFail with
 * ActionConstants.SHOW_DATA_EMPTY.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Cover;
import com.zendarex.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCoverByFile extends BaseFileAction{
	private String key;
	private Cover detail;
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
			detail = (Cover) FileUtils.unserializeObject(newsPath);
			if(detail == null) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				// A fresh map is made when none was passed, so onFinish always gets a map holding
				// the cover.
				if(parameterMap == null) {
					parameterMap = new HashMap<String, Object>();
				}
				parameterMap.put("detail_by_file", detail);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}
}
