/*
 * Holds one collected article in both directions: fields come from the sync answer, and every
 * field has a setter so the app can build or change an item itself before storing or sending it.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * A collected article, synced through user.example .../favor/sync.
 * is_del is the collect state ("0" collected, "1" removed); offLineIntent keeps that state for an
 * item stored offline until the next sync.
 */
public class CollectionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field keeps the spelling news_taget_id; renaming it changes its Java serialized form and
	 * any mapping that goes by field name.
	 */
	private String news_taget_id;
	private String news_id;
	private String news_title;
	private String news_type;
	private String news_redirect_url;
	private String time;
	private String is_del;
	private String offLineIntent;

	public String getNews_taget_id() {
		return news_taget_id;
	}

	public void setNews_taget_id(String news_taget_id) {
		this.news_taget_id = news_taget_id;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getNews_redirect_url() {
		return news_redirect_url;
	}

	public void setNews_redirect_url(String news_redirect_url) {
		this.news_redirect_url = news_redirect_url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * getCollectState and setCollectState read and write is_del under another name, so the "0"
	 * collected and "1" removed meanings apply to them.
	 */
	public String getCollectState() {
		return is_del;
	}

	public void setCollectState(String is_del) {
		this.is_del = is_del;
	}

	public String getOffLineIntent() {
		return offLineIntent;
	}

	/**
	 * Kept next to is_del so an item stored offline still knows the state to send on the next
	 * sync.
	 */
	public void setOffLineIntent(String offLineIntent) {
		this.offLineIntent = offLineIntent;
	}
}
