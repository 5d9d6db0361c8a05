package com.zendarex.manager;

import com.zendarex.entry.CollectionItem;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;

/**
 * The user's collection (favourites), kept in memory and serialized to a file, like
 * SubscribeManager keeps the subscriptions. An item's collect state is its is_del: "0" kept, "1"
 * removed. An item changed while the sync could not run carries that state as its offline
 * intent until the next favor/sync.
 */
public class CollectManager {

	private static final String DIR = "collect";
	private static final String KEY = "collect_list";
	private static final String STATE_DELETED = "1";

	private static CollectManager manager;

	private ArrayList<CollectionItem> collectList;

	private CollectManager() {
		collectList = getSyn();
		if (collectList == null) {
			collectList = new ArrayList<CollectionItem>();
		}
	}

	public synchronized static CollectManager getInstance() {
		if (manager == null) {
			manager = new CollectManager();
		}
		return manager;
	}

	/**
	 * Replaces the collection with the synced list and writes it to the file.
	 */
	public synchronized void init(ArrayList<CollectionItem> list) {
		collectList = list == null ? new ArrayList<CollectionItem>() : list;
		FileUtils.serializeObject(getPath(), collectList);
	}

	/**
	 * Keeps the list built when the sync could not run (the items carry their offline intent)
	 * and writes it to the file.
	 */
	public synchronized void saveInOffLine(ArrayList<CollectionItem> list) {
		init(list);
	}

	/**
	 * True when the item with this news id is collected and not removed.
	 */
	public synchronized boolean query(String id) {
		if (CheckUtils.isEmptyStr(id)) {
			return false;
		}
		for (CollectionItem item : collectList) {
			if (item != null && id.equals(item.getNews_id())) {
				return !STATE_DELETED.equals(item.getCollectState());
			}
		}
		return false;
	}

	/**
	 * The items changed offline, still waiting for the sync.
	 */
	public synchronized ArrayList<CollectionItem> getOffineCollectionList() {
		ArrayList<CollectionItem> list = new ArrayList<CollectionItem>();
		for (CollectionItem item : collectList) {
			if (item != null && CheckUtils.isNoEmptyStr(item.getOffLineIntent())) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * True when items holds an item with the same news id.
	 */
	public boolean isIn(CollectionItem item, ArrayList<CollectionItem> items) {
		if (item == null || item.getNews_id() == null || CheckUtils.isEmptyList(items)) {
			return false;
		}
		for (CollectionItem other : items) {
			if (other != null && item.getNews_id().equals(other.getNews_id())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The collection as stored in the file, or null when nothing is stored.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<CollectionItem> getSyn() {
		return (ArrayList<CollectionItem>) FileUtils.unserializeObject(getPath());
	}

	private static String getPath() {
		return FileUtils.getFileUrl(DIR, KEY);
	}
}
