/*
 * Reads one cached page of the Question list, stored per page number under "path_dir". It returns
 * the page in a new map under "news_list_by_file", or calls onFail with
 * ActionConstants.SHOW_DATA_EMPTY.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Question;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetQuestionListByFile  extends BaseFileAction{

	private ArrayList<Question> questionList;
	private String key;
	private String pDir;
	private int pageNum;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if(parameterMap != null) {
				key = (String) parameterMap.get("key");
				// "page_num" must be an Integer: a missing value throws on unboxing and a
				// non-Integer throws on the cast, and both end in onFail.
				pageNum = (Integer) parameterMap.get("page_num");
				pDir = (String) parameterMap.get("path_dir");
			}
			// Key "q" and page 2 read file "q_2", the same key-underscore-page naming that
			// SaveAskListByFile writes.
			String newsPath = FileUtils.getFileUrl(pDir, key+"_"+pageNum);
			questionList = (ArrayList<Question>) FileUtils.unserializeObject(newsPath);
			if(CheckUtils.isEmptyList(questionList)) {
				listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}else {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("news_list_by_file", questionList);
				listener.onFinish(resultMap);
			}
		}catch (Exception e) {
			listener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
		
	}

}
