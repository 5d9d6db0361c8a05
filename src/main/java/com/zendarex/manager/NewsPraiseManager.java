package com.zendarex.manager;

import com.zendarex.utils.FileUtils;

import java.util.HashSet;

/**
 * Ids of the articles liked on this device, serialized to a file so that the detail page still
 * shows them as liked later.
 */
public class NewsPraiseManager {

	private static final String DIR = "news_praise";
	private static final String KEY = "praised_ids";

	private static NewsPraiseManager manager;

	private HashSet<String> praisedIds;

	@SuppressWarnings("unchecked")
	private NewsPraiseManager() {
		Object stored = FileUtils.unserializeObject(FileUtils.getFileUrl(DIR, KEY));
		praisedIds = stored instanceof HashSet ? (HashSet<String>) stored : new HashSet<String>();
	}

	public synchronized static NewsPraiseManager getInstance() {
		if (manager == null) {
			manager = new NewsPraiseManager();
		}
		return manager;
	}

	/**
	 * Records a liked article. An empty id is ignored.
	 */
	public synchronized void add(String id) {
		if (id != null && id.length() > 0 && praisedIds.add(id)) {
			FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY), praisedIds);
		}
	}

	/**
	 * True when the article has been liked here.
	 */
	public synchronized boolean query(String id) {
		return id != null && praisedIds.contains(id);
	}
}
