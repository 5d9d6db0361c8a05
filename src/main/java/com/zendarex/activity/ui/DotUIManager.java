package com.zendarex.activity.ui;

import android.view.View;

import com.zendarex.entry.MessageData;
import com.zendarex.manager.message.MessageDBManager;
import com.zendarex.manager.message.MessageDataUtils;

/**
 * The red dots of the "My" tab and of its rows, from the message counts stored by
 * MessageDataUtils (the red-dot polling). setData reads the stored counts; the setters store a
 * count, so a dot the user has opened stays cleared until new messages arrive.
 */
public class DotUIManager {

	private static DotUIManager instance;

	private int askCount;
	private int commentCount;
	private int govsubCount;
	private int allCount;

	public static synchronized DotUIManager getInStance() {
		if (instance == null) {
			instance = new DotUIManager();
			instance.setData();
		}
		return instance;
	}

	/** Reads the stored message counts (all 0 when none are stored). */
	public void setData() {
		MessageData data = MessageDataUtils.getInstance().getMessageDatas();
		if (data == null) {
			askCount = 0;
			commentCount = 0;
			govsubCount = 0;
			allCount = 0;
		} else {
			askCount = data.getAsk();
			commentCount = data.getComment();
			govsubCount = data.getSubscription();
			allCount = data.getAllCount();
		}
	}

	public void setAskCount(int count) {
		askCount = count;
		MessageDataUtils.getInstance().dispelMessageData(MessageDBManager.MSG_ASK, count);
	}

	public void setCommentCount(int count) {
		commentCount = count;
		MessageDataUtils.getInstance().dispelMessageData(MessageDBManager.MSG_COMMENT, count);
	}

	public void setGovsubCount(int count) {
		govsubCount = count;
		MessageDataUtils.getInstance().dispelMessageData(MessageDBManager.MSG_SUB, count);
	}

	/** Clears the count of the "My" tab's dot. */
	public void setMyAllCountGone() {
		allCount = 0;
		MessageDataUtils.getInstance().dispelMessageData(MessageDBManager.MSG_ALL);
	}

	/** The count of the "My" tab's dot, as stored now. */
	public int getAllCount() {
		setData();
		return allCount;
	}

	/** View.VISIBLE while the "My" tab has unread messages, else View.GONE. */
	public int isMyVisible() {
		return getAllCount() > 0 ? View.VISIBLE : View.GONE;
	}

	public int isAskVisible() {
		return askCount > 0 ? View.VISIBLE : View.GONE;
	}

	public int isCommentVisible() {
		return commentCount > 0 ? View.VISIBLE : View.GONE;
	}

	public int isGovSubVisible() {
		return govsubCount > 0 ? View.VISIBLE : View.GONE;
	}
}
