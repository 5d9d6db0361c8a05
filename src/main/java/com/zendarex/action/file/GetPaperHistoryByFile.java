/*
 * Loads the PaperHistory list cached under "path_dir" and "key" and hands it to onFinish in a new
 * map under "paper_history_file". An empty list or any exception gives onFail with
 * ActionConstants.SHOW_DATA_EMPTY.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistory;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPaperHistoryByFile extends BaseFileAction{

	private ArrayList<PaperHistory> historyList;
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
			// The cast checks only for ArrayList, not the element type, so elements are not
			// checked at this point.
			historyList = (ArrayList<PaperHistory>) FileUtils.unserializeObject(newsPath);
			if(CheckUtils.isEmptyList(historyList)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("paper_history_file", historyList);
				listener.onFinish(resultMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}


}
