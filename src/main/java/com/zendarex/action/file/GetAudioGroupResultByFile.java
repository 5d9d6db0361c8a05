/*
 * Loads a cached TopicObject from the file given by "path_dir" and "key" and logs both values. It
 * passes the object to onFinish in the caller's map under "data", or calls onFail(1) when nothing
 * is read.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.TopicObject;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.Map;

public class GetAudioGroupResultByFile extends BaseFileAction {
	
	private TopicObject topicObject;
	/**
	 * key and pDir are fields, so they keep the previous call's values when the map is null.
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
			 topicObject = (TopicObject) FileUtils.unserializeObject(newsPath);
			 MLog.i("~~get key ="+key);
			 MLog.i("~~get pDir ="+pDir);
			if(topicObject == null) {
				listener.onFail(1);
			}else {
				parameterMap.put("data", topicObject);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(1);
		}
		
	}

}
