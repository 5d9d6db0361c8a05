/*
 * Reads the NewsGroup list kept at the fixed path from FileUtils.getJinZhengTabFilePath, the file
 * SaveJinZhengTabByFile writes, without using any key or directory parameter.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.utils.FileUtils;

import java.util.List;
import java.util.Map;

public class GetInquiryTabByFile extends BaseFileAction{
	
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			String jinZhengTabFilePath = FileUtils.getJinZhengTabFilePath();
			List<NewsGroup> data = (List<NewsGroup>) FileUtils.unserializeObject(jinZhengTabFilePath);
			if(data == null) {
				listener.onFail(1);
			}else {
				// The list goes into the caller's map under "data"; an exception here, like a null
				// read, ends in onFail(1).
				parameterMap.put("data", data);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(1);
			e.printStackTrace();
		}
		
	}

}
