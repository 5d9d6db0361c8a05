/*
 * Caches unread message counts in a LitePal MessageData table. Saving replaces every row with one
 * record, reads take the first row, getMessageDisplay picks one count by key, and
 * updateMessageData writes a value into one column across all rows.
 */
package com.zendarex.manager.message;

import android.content.ContentValues;

import com.zendarex.entry.MessageData;

import org.litepal.crud.DataSupport;

/**
 * 消息数
 */
public class MessageDBManager {
	/**
	 * These keys both select a getter and serve as column names for updateAll, so they must match
	 * MessageData's columns.
	 */
	public static String MSG_ASK = "ask";
	public static String MSG_COMMENT = "comment";
	public static String MSG_HELP = "help";
	public static String MSG_SUB = "subscription";
	public static String MSG_ALL = "allCount";

	private static MessageDBManager manager;

	public static MessageDBManager getInstance() {
		if (manager == null) {
			manager = new MessageDBManager();
		}
		return manager;
	}

	/**
	 * 保存消息数
	 * 
	 * @param messageData
	 */
	public boolean saveMessageData(MessageData messageData) {
		boolean action = false;
		if (messageData != null) {
			// Deleting first leaves only the new record; null input leaves the table untouched and
			// returns false.
			DataSupport.deleteAll(MessageData.class);
			action = messageData.save();
		}
		return action;
	}

	/**
	 * 查询消息数缓存
	 */
	public MessageData getMessageData() {
		MessageData data = null;
		try {
			// The true flag eager-loads associations; any exception yields null.
			data = DataSupport.findFirst(MessageData.class, true);
		} catch (Exception ignored) {
		}
		return data;
	}

	public int getMessageDisplay(String column) {
		MessageData data = getMessageData();
		if (data != null) {
			if (MSG_ASK.equals(column))
				return data.getAsk();
			else if (MSG_COMMENT.equals(column))
				return data.getComment();
			else if (MSG_HELP.equals(column))
				return data.getHelp();
			else if (MSG_SUB.equals(column))
				return data.getSubscription();
			else if (MSG_ALL.equals(column))
				return data.getAllCount();
		}
		// Returns 0 when nothing is cached or the key matches none of the five.
		return 0;
	}

	public boolean updateMessageData(String column) {
		// Resets the given count to 0.
		return updateMessageData(column, 0);
	}

	public boolean updateMessageData(String column, int num) {
		ContentValues values = new ContentValues();
		values.put(column, num);
		int updateAll = DataSupport.updateAll(MessageData.class, values);
		// Returns false when the table has no rows to update.
		return updateAll > 0;
	}
}
