/*
 * Reads a cached AskListData object from the file named by the "path_dir" and "key" parameters and
 * reports it through the listener, adding it to the caller's map under "data".
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskListData;
import com.zendarex.utils.FileUtils;

import java.util.Map;

public class GetAskListResultByFile extends BaseFileAction{

	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			String key = "";
			String pDir = "";
			if(parameterMap != null) {
				key = (String) parameterMap.get("key");
				pDir = (String) parameterMap.get("path_dir");
			}
			String cachePath = FileUtils.getFileUrl(pDir, key);
			AskListData askListData = (AskListData) FileUtils.unserializeObject(cachePath);
			// A null result from unserializeObject is reported as failure code 1, the same code
			// used for any exception.
			if(askListData == null) {
				listener.onFail(1);
			}else {
				parameterMap.put("data", askListData);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(1);
			e.printStackTrace();
		}
		
	}

}
