/*
 * Stores TopChannel rows through LitePal's DataSupport, and each save replaces the whole table. A
 * web channel list gets fresh sequential ordercol values, or is merged with the stored order when
 * rows exist and the "channel_change" preference is true. A user-edited list is merged the other
 * way round, so stored rows take the user's settings. Query methods split the stored rows by the
 * visible flag and by the sys_type values "publiccms", "gov" and "media".
 */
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
		if (!CheckUtils.isEmptyList(lists)) {
			List<TopChannel> allLists = getAllChannels();
			// With no stored rows or with the "channel_change" flag off, the web order is taken as
			// it is and numbered 0, 1, 2 and so on; otherwise the stored order wins.
			List<TopChannel> channels = lists;
			if (CheckUtils.isNoEmptyList(allLists)
					&& PreferenceNoClearUtils.getBoolPreference("channel_change", context)) {

				// Web list first: web channels that are also stored take the stored visible flag
				// and ordercol. Web channels that are not stored are inserted at their web index,
				// and stored channels missing from the web list are dropped.
				channels = getSortChannels(lists, allLists);
			} else {
				// 需要重新把所有东西排列好了
				for (int i = 0; i < channels.size(); i++) {
					TopChannel channel = channels.get(i);
					channel.setOrdercol(i);
				}
			}
			// The whole table is replaced, so only the rows in channels remain after the save.
			DataSupport.deleteAll(TopChannel.class);
			DataSupport.saveAll(channels);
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
			// Stored list first here: stored channels take the user's visible flag and ordercol,
			// and channels that exist only in the user's list do not appear in the result.
			List<TopChannel> channels = getSortChannels(allLists, lists);
			DataSupport.deleteAll(TopChannel.class);
			// An empty table gives an empty merge, so in that case the user's list is saved
			// unchanged.
			if(CheckUtils.isEmptyList(channels)){
				DataSupport.saveAll(lists);
			}else {
				DataSupport.saveAll(channels);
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
		List<TopChannel> sorted = new ArrayList<TopChannel>();
		// 在lists2中找不到的频道，按其在lists1中的位置记录
		Map<Integer, TopChannel> addMap = new HashMap<>();
		for (int i = 0; i < lists1.size(); i++) {
			TopChannel channel = lists1.get(i);
			boolean unmatched = true;
			for (int j = 0; j < lists2.size(); j++) {
				TopChannel other = lists2.get(j);
				// Channels match by category_id. The entry from lists1 is changed in place before
				// it is cloned, so the caller's objects carry the new values too.
				if (other.getCategory_id().equals(channel.getCategory_id())) {
					channel.setVisible(other.isVisible());
					channel.setOrdercol(other.getOrdercol());
					sorted.add((TopChannel) channel.clone());
					unmatched = false;
					break;
				}
			}
			if (unmatched) {
				// The key is the channel's index in lists1 and is used below as its insert
				// position.
				addMap.put(i, (TopChannel) channel.clone());
			}
		}
		// Ordering comes from TopChannel's own compareTo.
		Collections.sort(sorted);

		// size is fixed before any insert. For example, with three matched channels and unmatched
		// indices 1 and 5, index 1 goes to position 1 while index 5 is appended, because 3 is not
		// greater than 5. HashMap gives no guaranteed key order for these inserts.
		int size = sorted.size();
		if (addMap != null && addMap.size() > 0) {
			Set<Map.Entry<Integer, TopChannel>> entries = addMap.entrySet();
			Iterator<Map.Entry<Integer, TopChannel>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, TopChannel> entry = iterator.next();
				int position = entry.getKey();
				if (size > position) {
					sorted.add(position, entry.getValue());
				} else {
					sorted.add(entry.getValue());
				}
			}
			size = sorted.size();
			// Renumbering happens only when something was inserted; otherwise ordercol keeps the
			// values copied from lists2.
			for (int i = 0; i < size; i++) {
				TopChannel channel = sorted.get(i);
				channel.setOrdercol(i);
			}
		}
		return sorted;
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
		// The visible flag is stored as "1" or "0".
		return DataSupport.where("visible = ?", "1").find(
				TopChannel.class);
	}

	// 获取已经关闭的channles
	public List<TopChannel> getClassifyChannels() {
		// Returns hidden channels of any other sys_type; rows whose sys_type is NULL fail the <>
		// tests in SQL and are not returned.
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
