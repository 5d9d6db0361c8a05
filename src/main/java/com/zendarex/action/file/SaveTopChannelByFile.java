/*
 * Serializes a non-empty TopChannel list from "news_list_by_web" to the path
 * FileUtils.getChannelFileUrl builds from the key alone. It runs synchronously on the caller's
 * thread and discards exceptions.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveTopChannelByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private ArrayList<TopChannel> channelList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				channelList = (ArrayList<TopChannel>) params.get("news_list_by_web");
			}

			// An empty or missing list leaves any earlier channel file as it was.
			if (!CheckUtils.isEmptyList(channelList)) {
				String newsPath = FileUtils.getChannelFileUrl(key);
				FileUtils.serializeObject(newsPath, channelList);
			}
		} catch (Exception e) {
		}
	}

}
