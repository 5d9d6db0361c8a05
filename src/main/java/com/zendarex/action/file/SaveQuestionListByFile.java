/*
 * Stores a non-empty question list from "news_list_by_web" as the sole file in its directory. For
 * the directory names "MyAttention" and "MyQuestion", it also passes the list to the matching
 * MyAskManager setter. Exceptions are discarded.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Question;
import com.zendarex.manager.MyAskManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveQuestionListByFile extends BaseFileAction {


	private String pDir;
	private String key;
	private ArrayList<Question> questionList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				questionList = (ArrayList<Question>) params.get("news_list_by_web");
			}
			if (!CheckUtils.isEmptyList(questionList)) {
				String path = FileUtils.getDirUrl(pDir);
				FileUtils.delAllFiles(path);
				String newsPath = FileUtils.getFileUrl(pDir, key);
				FileUtils.serializeObject(newsPath, questionList);
				// Any other directory name only writes the file and leaves MyAskManager untouched.
				if (pDir.equals("MyAttention")) {
					MyAskManager.getInstance().setMyAttention(questionList);
				} else if (pDir.equals("MyQuestion")) {
					MyAskManager.getInstance().setMyQuestion(questionList);
				}
			}
		} catch (Exception e) {
		}
	}
}
