/*
 * Reads the cached TopChannel list and returns it in a new map under "news_list_by_file". It calls
 * onFail with ActionConstants.SHOW_DATA_EMPTY when the list is empty or unreadable, or when an
 * exception is thrown.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetTopChannelByFile  extends BaseFileAction{

	private ArrayList<TopChannel> channel;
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
			// The path comes from getChannelFileUrl using only the key, unlike the readers here
			// that also pass a directory.
			String newsPath = FileUtils.getChannelFileUrl(key);
			channel = (ArrayList<TopChannel>) FileUtils.unserializeObject(newsPath);
			if(CheckUtils.isEmptyList(channel)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("news_list_by_file", channel);
				listener.onFinish(resultMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}

}
