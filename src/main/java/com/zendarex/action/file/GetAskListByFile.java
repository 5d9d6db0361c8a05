/*
 * Loads one serialized page of questions from a cache file and reports it to the listener. The
 * file name joins the key and the page number, so each page is its own file. Empty results and
 * exceptions end in onFail with the data-empty code.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one cached page of questions, the file key_page_num under path_dir that
 * SaveAskListByFile writes, and gives it under "news_list_by_file"; a missing or empty page
 * gives onFail(3000).
 */
public class GetAskListByFile extends BaseFileAction {

	@SuppressWarnings("unchecked")
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			String key = "";
			String pDir = "";
			int pageNum = 1;
			if (parameterMap != null) {
				key = (String) parameterMap.get("key");
				pDir = (String) parameterMap.get("path_dir");
				// page_num must be present whenever the map is, because a missing value fails on
				// unboxing and the catch then reports onFail.
				pageNum = (Integer) parameterMap.get("page_num");
			}
			// For example, key tagId9 with page 2 reads the file tagId9_2 under path_dir.
			ArrayList<Ask> list = (ArrayList<Ask>) FileUtils.unserializeObject(FileUtils
					.getFileUrl(pDir, key + "_" + pageNum));
			if (CheckUtils.isEmptyList(list)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			} else {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("news_list_by_file", list);
				listener.onFinish(resultMap);
			}
		} catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}
}
