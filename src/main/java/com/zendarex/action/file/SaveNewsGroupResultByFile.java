/*
 * Caches a NewsGroup list and an Org object as serialized files on a background MThread. For a
 * load-more page it appends the list to the existing file; for a fresh load it replaces both
 * files. The org file uses the same key in a sibling directory named with an "_org" suffix.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.base.MThread;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Org;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveNewsGroupResultByFile extends BaseFileAction {

	private String pDir;
	private String key;
	private ArrayList<NewsGroup> newsList;
	private Org orgs;
	private boolean isMore;

	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (params != null) {
				pDir = (String) params.get("path_dir");
				key = (String) params.get("key");
				isMore = (Boolean) params.get("isMore");
				newsList = (ArrayList<NewsGroup>) params.get("data");
				orgs = (Org) params.get("data2");
			}
			// Work is skipped only when the list is empty and orgs is null; either one being
			// present is enough to write.
			if (!CheckUtils.isEmptyList(newsList) || orgs != null) {
				final String newsPath = FileUtils.getFileUrl(pDir, key);
				final String orgsPath = FileUtils.getFileUrl(pDir + "_org", key);
				new MThread() {
					@Override
					public void doTask() {
						if (isMore) {
							ArrayList<NewsGroup> srcNewsList = (ArrayList<NewsGroup>) FileUtils
									.unserializeObject(newsPath);
							// On append, nothing is written if no earlier file could be read back,
							// so a load-more page is stored only after a fresh save created the
							// file; the org file is untouched here.
							if (srcNewsList != null && newsList != null) {
								srcNewsList.addAll(newsList);
								FileUtils.serializeObject(newsPath,
										srcNewsList);
							}
						} else {
							FileUtils.delAllFiles(newsPath);
							FileUtils.serializeObject(newsPath, newsList);
							FileUtils.delAllFiles(orgsPath);
							FileUtils.serializeObject(orgsPath, orgs);
						}
					}
				}.start();
			}
		} catch (Exception e) {
		}
	}
}
