/*
 * Replaces the NewsGroup list at the fixed getJinZhengTabFilePath file, which GetInquiryTabByFile
 * reads back; nothing is written when "data" is null.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.utils.FileUtils;

import java.util.List;
import java.util.Map;

public class SaveJinZhengTabByFile  extends  BaseFileAction{

	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			List<NewsGroup> data = null;
			if(parameterMap != null) {
				data = (List<NewsGroup>) parameterMap.get("data");
			}
			// Only null is rejected, so an empty list is saved and is later read back as a
			// successful empty result.
			if(data != null) {
				String jinZhengTabFilePath = FileUtils.getJinZhengTabFilePath();
				FileUtils.delAllFiles(jinZhengTabFilePath);
				FileUtils.serializeObject(jinZhengTabFilePath, data);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
