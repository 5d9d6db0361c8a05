/*
 * Loads one serialized question from a cache file and reports it to the listener. The file path is
 * built from the path_dir and key parameters. Any object that is not an Ask, and any exception
 * along the way, ends in onFail with the data-empty code.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the question that SaveAskDetailByFile cached at path_dir/key and gives it under
 * "detail_by_file"; a missing cache gives onFail(3000).
 */
public class GetAskDetailByFile extends BaseFileAction {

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
			Object detail = FileUtils.unserializeObject(FileUtils.getFileUrl(pDir, key));
			// instanceof also rejects null, so a missing or unreadable file falls through to
			// onFail here.
			if (detail instanceof Ask) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("detail_by_file", detail);
				listener.onFinish(resultMap);
			} else {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}
		} catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}
}
