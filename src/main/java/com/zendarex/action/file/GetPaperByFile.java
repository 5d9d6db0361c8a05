/*
 * Reads the Paper list cached for one key and date and returns it in the caller's map under
 * "paper_by_file". An empty list, a failed read or an exception each end in onFail with
 * ActionConstants.SHOW_DATA_EMPTY.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Paper;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class GetPaperByFile  extends BaseFileAction{

	
	private ArrayList<Paper> data;
	private String key;
	private String pDir;
	private String  date;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if(parameterMap != null) {
				key = (String) parameterMap.get("key");
				pDir = (String) parameterMap.get("path_dir");
				date = (String) parameterMap.get("date");
			}
			// The file name joins key and date with an underscore, so key "paper" with date "d1"
			// reads "paper_d1" in "path_dir".
			String newsPath = FileUtils.getFileUrl(pDir, key+"_"+date);
			data = (ArrayList<Paper>) FileUtils.unserializeObject(newsPath);
			if(CheckUtils.isEmptyList(data)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				parameterMap.put("paper_by_file", data);
				listener.onFinish(parameterMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}
	
}
