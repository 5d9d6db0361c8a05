/*
 * Caches one page of the Ask list from "news_list_by_web" in its own file, named key plus "_" plus
 * page number, the naming GetQuestionListByFile reads with.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveAskListByFile extends  BaseFileAction{

	private ArrayList<Ask> askList;
	private String key;
	private String pDir;
	private int pageNum;
	@Override
	public void onExecute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		try {
			if(parameterMap != null) {
				pDir = (String) parameterMap.get("path_dir");;
				key = (String) parameterMap.get("key");
				// A missing or non-Integer "page_num" throws here and the exception is dropped, so
				// nothing is saved.
				pageNum = (Integer) parameterMap.get("page_num");
				askList = (ArrayList<com.zendarex.entry.Ask>) parameterMap.get("news_list_by_web");
			}
			if(!CheckUtils.isEmptyList(askList)) {
				// the first page replaces the whole cache directory
				if(1 == pageNum) {
					String path = FileUtils.getDirUrl(pDir);
					FileUtils.delAllFiles(path);
				}
				// After pages 1, 2 and 3 the directory holds key_1, key_2 and key_3; saving page 1
				// again deletes all three first.
				String newsPath = FileUtils.getFileUrl(pDir, key+"_"+pageNum);
				FileUtils.serializeObject(newsPath, askList);
			}
		}catch (Exception e) {
			
		}
		
	}

}
