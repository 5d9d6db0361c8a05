/*
 * Holds one red-dot count for each message kind plus a total; extending DataSupport lets LitePal
 * save and load these rows.
 */
package com.zendarex.entry;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * Red-dot message counts (user.example .../reddot), kept in LitePal.
 */
public class MessageData extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ask;
	private int comment;
	private int help;
	private int subscription;
	/**
	 * allCount is returned as stored; nothing here adds up the other four counts to produce it.
	 */
	private int allCount;

	public int getAsk() {
		return ask;
	}

	public int getComment() {
		return comment;
	}

	public int getHelp() {
		return help;
	}

	public int getSubscription() {
		return subscription;
	}

	public int getAllCount() {
		return allCount;
	}
}
