/*
 * Keeps the user's subscription list in memory behind a lazily created singleton, and persists it
 * by serializing the whole ArrayList to the file at FileUtils.getSubscribeFilePath. The
 * constructor reloads that file, init replaces the list and rewrites the file, and
 * setOffLineSubscription swaps in a locally made entry and rewrites it too. Readers filter the
 * same list: entries with is_del "0" count as shown or subscribed, and entries flagged off-line
 * are listed separately. A separate preference flag tracks the message dot.
 */
package com.zendarex.manager;

import com.zendarex.base.App;
import com.zendarex.entry.Subscription;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的订阅List不是以sql直接存取的方式，采用序列化再存取的方式。
 */
public class SubscribeManager {
	public static SubscribeManager subscribeManager = null;

	private ArrayList<Subscription> subscibeList;

	/***
	 * 构造方法
	 * 
	 */
	public SubscribeManager() {
		// When getSyn returns null the list starts empty, through setSubscibeList.
		setSubscibeList(getSyn());
	}

	public void clear() {
		subscibeList.clear();
	}

	/**
	 * 取得实例化单例模式
	 * 
	 * @return
	 */
	public static SubscribeManager getInstance() {
		if (subscribeManager == null) {
			subscribeManager = new SubscribeManager();
		}
		return subscribeManager;
	}

	/**
	 * @return void
	 * @Description 设置我订阅的所有的row
	 */
	private void setSubscibeList(ArrayList<Subscription> arrayList) {
		// Null input never leaves the field null: it creates an empty list or empties the current
		// one. A non-null list is adopted by reference, not copied.
		if (arrayList == null) {
			if (subscibeList == null) {
				subscibeList = new ArrayList<Subscription>();
			} else {
				clear();
			}
		} else {
			subscibeList = arrayList;
		}

	}

	/**
	 * 返回显示的我订阅所有的row
	 * 
	 * @return
	 */
	public ArrayList<com.zendarex.entry.Subscription> getShowSubscibeList() {
		ArrayList<Subscription> temp = new ArrayList<Subscription>();
		// Only entries with is_del equal to "0" are returned, in list order, in a new list.
		for (Subscription subscription : subscibeList) {
			if ("0".equals(subscription.getIs_del())) {
				temp.add(subscription);
			}

		}
		return temp;
	}

	/**
	 * Description 设置订阅列表并序列化到本地
	 */
	public void init(ArrayList<com.zendarex.entry.Subscription> arrayList) {
		setSubscibeList(arrayList);
		Syn();
	}

	/**
	 * 将离线化的订阅更新到我订阅列表里，替换同一org_id的旧订阅
	 * 
	 * @param mSubscription
	 */
	public void setOffLineSubscription(Subscription mSubscription) {
		if (mSubscription != null) {
			String orgId = mSubscription.getOrg_id();
			if (!CheckUtils.isEmptyStr(orgId)) {
				Iterator<Subscription> iterator = subscibeList.iterator();
				// The index drives the scan; after a removal, i is stepped back so the element
				// shifted into slot i is checked too. E.g. org ids [1,2,1] with new id 1: slot 0
				// is removed, 2 is kept, the last 1 is removed, leaving [2].
				for (int i = 0; iterator.hasNext() && i < subscibeList.size(); i++) {
					Subscription temp = subscibeList.get(i);
					if (temp != null) {
						String tempOrgId = temp.getOrg_id();
						if (!CheckUtils.isEmptyStr(tempOrgId)) {
							if (tempOrgId.equals(orgId)) {
								subscibeList.remove(i);
								i--;
								continue;
							}
						}
					}
				}
				// The new entry is flagged off-line and appended at the end, and then the whole
				// list is written to disk.
				mSubscription.setOffLine(true);
				subscibeList.add(mSubscription);
				Syn();
			}
		}

	}

	public ArrayList<Subscription> getOffLineSubscriptionList() {
		ArrayList<Subscription> temp = new ArrayList<Subscription>();
		for (Subscription sub : subscibeList) {
			if (sub.isOffLine()) {
				temp.add(sub);
			}
		}
		return temp;
	}

	/**
	 * 根据ID判断是否已经订阅过
	 * 
	 * @param id
	 * @return
	 */
	public boolean query(String id) {
		boolean result = false;
		// Returns true only for a matching org_id on an entry not marked deleted; an empty id, a
		// null list or any exception during the scan gives false.
		if (CheckUtils.isNoEmptyStr(id) && subscibeList != null) {
			try {
				for (Subscription subscription : subscibeList) {
					// 匹配并且是没删除的
					if (CheckUtils.isNoEmptyStr(subscription.getOrg_id())) {
						if (CheckUtils.isNoEmptyStr(id)) {
							if (subscription.getOrg_id().equals(id)) {
								if ("0".equals(subscription.getIs_del())) {
									result = true;
									break;
								}
							}

						}
					}
				}
			} catch (Exception e) {
			}
		}
		return result;

	}

	/***
	 * 将订阅的subscibeList序列化到本地
	 * 
	 * @return boolean 总是返回false
	 */
	public boolean Syn() {

		String path = FileUtils.getSubscribeFilePath();
		// The full list is written, including deleted and off-line entries.
		FileUtils.serializeObject(path, subscibeList);
		return false;

	}

	/**
	 * 
	 * @Description 将本地的缓存读取出来
	 * @return ArrayList<Subscription>
	 */
	public ArrayList<Subscription> getSyn() {
		String path = FileUtils.getSubscribeFilePath();
		@SuppressWarnings("unchecked")
		ArrayList<Subscription> temp = (ArrayList<Subscription>) FileUtils.unserializeObject(path);
		return temp;

	}

	/***
	 * 返回所有的id（数据格式如：1,2,3,4）
	 * 
	 * @return
	 */
	public String getAllId() {
		String ids = null;
		int size = subscibeList.size();
		boolean isExist = false;
		// Returns null for an empty list, and "" when no entry is both undeleted and has an org
		// id. Otherwise the ids are joined by commas, e.g. "1,2" after the trailing comma is
		// trimmed.
		if (size > 0) {
			ids = "";
			for (int i = 0; i < size; i++) {
				Subscription temp = subscibeList.get(i);
				if (temp != null) {
					if ("0".equals(temp.getIs_del())) {
						String id = temp.getOrg_id();
						if (!CheckUtils.isEmptyStr(id)) {
							ids += id + ",";
							isExist = true;
						}
					}

				}
			}
			if (isExist) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	/**
	 * @Description 删除本地文件
	 */
	public void deleteFile() {
		// Both the file and the in-memory list are emptied, so later reads see nothing until init
		// is called again.
		FileUtils.delFile(FileUtils.getSubscribeFilePath());
		clear();
	}

	/**
	 * 政府号有消息，红点提醒
	 */
	public boolean isHasMessage() {
		// Defaults to true until setHasMessage stores a value.
		return PreferenceUtils.getBoolPreference("gov_message", true, App.getInstance());
	}

	public void setHasMessage(boolean hasMessage) {
		PreferenceUtils.saveBoolPreference("gov_message", hasMessage, App.getInstance());
	}

	/**
	 * 判断该订阅是否在列表中（按org_id匹配）
	 * 
	 * @param offlineitem
	 * @param items
	 * @return
	 */
	public boolean isIn(Subscription offlineitem, ArrayList<Subscription> items) {
		boolean isExist = false;
		// Matches on org_id alone, ignoring is_del and the off-line flag.
		if (offlineitem != null && !CheckUtils.isEmptyList(items)) {
			for (Subscription subscriptionItem : items) {

				if (offlineitem.getOrg_id().equals(subscriptionItem.getOrg_id())) {
					isExist = true;
					break;
				}

			}
		}
		return isExist;
	}

}
