/*
 * Loads a serialized list of governments from a cache file and reports it to the listener. The
 * path comes from the path_dir and key parameters. Exceptions and empty results both end in onFail
 * with the data-empty code.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the governments that SaveAskGovernmentByFile cached at path_dir/key and gives them under
 * "news_list_by_file"; a missing or empty cache gives onFail(3000).
 */
public class GetAskGovernmentByFile extends BaseFileAction {

	@SuppressWarnings("unchecked")
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			String key = "";
			String pDir = "";
			if (parameterMap != null) {
				key = (String) parameterMap.get("key");
				pDir = (String) parameterMap.get("path_dir");
			}
			// The cast checks only that the object is an ArrayList, not its elements. Any other
			// stored type throws ClassCastException, which the catch turns into onFail.
			ArrayList<AskGovernment> list = (ArrayList<AskGovernment>) FileUtils
					.unserializeObject(FileUtils.getFileUrl(pDir, key));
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
