package com.zendarex.manager.channel;

import android.content.Context;

import com.zendarex.entry.TopChannel;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class ChannelDBManager {

	private static ChannelDBManager manager;

	public static ChannelDBManager getInstance() {
		if (manager == null) {
			manager = new ChannelDBManager();
		}
		return manager;
	}

	/**
	 * 保存从网络获取的频道列表
	 * 
	 * @param lists
	 * @return
	 */
	public boolean saveWebChannels(List<TopChannel> lists, Context context) {
		// An empty list returns false and leaves the stored channels untouched.
		if (!CheckUtils.isEmptyList(lists)) {
			List<TopChannel> allLists = getAllChannels();
			// This aliases the caller's list, so the renumbering below writes ordercol into the
			// caller's objects.
			List<TopChannel> newsLists = lists;
			// When channels are stored and channel_change is set, the user's visibility and order
			// carry over onto the web list. Stored channels missing from the web list are dropped.
			if (CheckUtils.isNoEmptyList(allLists)
					&& PreferenceNoClearUtils.getBoolPreference("channel_change", context)) {

				newsLists = getSortChannels(lists, allLists);
			} else {
				// 需要重新把所有东西排列好了
				for (int i = 0; i < newsLists.size(); i++) {
					TopChannel tem = newsLists.get(i);
					tem.setOrdercol(i);
				}
			}
			// The table is replaced wholesale: delete first, then save the new set.
			DataSupport.deleteAll(TopChannel.class);
			DataSupport.saveAll(newsLists);
			return true;
		}
		return false;
	}

	/**
	 * 存储用户动态设置后的列表
	 * 
	 * @param lists
	 * @return
	 */
	public boolean saveCustomChannels(List<TopChannel> lists) {
		if (!CheckUtils.isEmptyList(lists)) {
			List<TopChannel> allLists = getAllChannels();
			// Stored channels take visibility and order from the given list, and unmatched stored
			// ones keep their slot. Channels only in the given list are saved only when nothing is
			// stored.
			List<TopChannel> newsLists = getSortChannels(allLists, lists);
			DataSupport.deleteAll(TopChannel.class);
			if(CheckUtils.isEmptyList(newsLists)){
				DataSupport.saveAll(lists);
			}else {
				DataSupport.saveAll(newsLists);
			}
			getAllChannels();
			return true;
		}
		return false;
	}

	/**
	 * 如果新的有删除操作，或者添加操作，对已有的进行重新排序
	 * @param lists1
	 * @param lists2
	 * @return
	 */
	private List<TopChannel> getSortChannels(List<TopChannel> lists1,
			List<TopChannel> lists2) {
		// Example: lists1 [A,B,C], lists2 holding A and C. A and C take lists2's values and are
		// sorted by TopChannel's natural order. B, unmatched at index 1, is inserted at 1, and
		// ordercol becomes 0,1,2.
		List<TopChannel> newsLists = new ArrayList<TopChannel>();
		// 在lists2中找不到的频道，按其在lists1中的位置记录
		Map<Integer, TopChannel> addMap = new HashMap<>();
		for (int i = 0; i < lists1.size(); i++) {
			TopChannel temp1 = lists1.get(i);
			boolean addi = true;
			for (int j = 0; j < lists2.size(); j++) {
				TopChannel temp2 = lists2.get(j);
				if (temp2.getCategory_id().equals(temp1.getCategory_id())) {
					temp1.setVisible(temp2.isVisible());
					temp1.setOrdercol(temp2.getOrdercol());
					newsLists.add((TopChannel) temp1.clone());
					addi = false;
					break;
				}
			}
			if (addi) {
				addMap.put(i, (TopChannel) temp1.clone());
			}
		}
		Collections.sort(newsLists);

		// size is fixed before the loop, so a key at or past the matched count appends instead of
		// inserting.
		int size = newsLists.size();
		if (addMap != null && addMap.size() > 0) {
			Set<Map.Entry<Integer, TopChannel>> entry = addMap.entrySet();
			Iterator<Map.Entry<Integer, TopChannel>> in = entry.iterator();
			while (in.hasNext()) {
				Map.Entry<Integer, TopChannel> en = in.next();
				int position = en.getKey();
				if (size > position) {
					newsLists.add(position, en.getValue());
				} else {
					newsLists.add(en.getValue());
				}
			}
			size = newsLists.size();
			// Renumbering runs only when something was unmatched. Otherwise ordercol stays as
			// copied from lists2.
			for (int i = 0; i < size; i++) {
				TopChannel tem1 = newsLists.get(i);
				tem1.setOrdercol(i);
			}
		}
		return newsLists;
	}

	// 清除所有频道
	public void clearChannels() {
		DataSupport.deleteAll(TopChannel.class);
	}

	// 获取所有频道
	public List<TopChannel> getAllChannels() {
		return DataSupport.findAll(TopChannel.class);
	}

	// 获取可见的channels
	public List<TopChannel> getVisibleChannels() {
		return DataSupport.where("visible = ?", "1").find(
				TopChannel.class);
	}

	// 获取已经关闭的channles
	public List<TopChannel> getClassifyChannels() {
		// Hidden channels of any other sys_type. Rows whose sys_type is null fail the <> tests in
		// SQL and are not returned.
		return DataSupport.where(
				"sys_type <> ? and sys_type <> ? and sys_type <> ? and visible = ?",
				"publiccms", "gov", "media", "0").find(TopChannel.class);
	}

	public List<TopChannel> getLocalChannels() {
		return DataSupport.where(
				"sys_type = ? and visible = ?", "publiccms", "0").find(
				TopChannel.class);
	}

	public List<TopChannel> getGovChannels() {
		return DataSupport.where(
				"sys_type = ? and visible = ?", "gov", "0").find(
				TopChannel.class);
	}

	public List<TopChannel> getMediaChannels() {
		return DataSupport.where(
				"sys_type = ? and visible = ?", "media", "0").find(
				TopChannel.class);
	}
}
