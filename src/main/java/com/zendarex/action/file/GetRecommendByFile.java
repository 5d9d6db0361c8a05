/*
 * Reads the Recommend object cached under "path_dir" and "key" and returns it under
 * "get_recommend_by_file". A null read or any exception calls onFail with
 * ActionConstants.SHOW_DATA_EMPTY.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;
import com.zendarex.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class GetRecommendByFile extends BaseFileAction{
	private String key;
	private Recommend detail;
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
			detail = (Recommend) FileUtils.unserializeObject(newsPath);
			if(detail == null) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				// When no map was passed, a new one is made so the result still reaches onFinish;
				// key and pDir then keep the previous call's values.
				if(parameterMap == null) {
					parameterMap = new HashMap<String, Object>();
				}
				parameterMap.put("get_recommend_by_file", detail);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}
}
