/*
 * Stand-in for the DD music library: one playable track of the player's list, with the news
 * item it belongs to.
 */
package com.dd.music.entry;

import java.io.Serializable;

public class Music implements Serializable {

	private static final long serialVersionUID = 1L;

	private String musicId;
	/** Path or URL that the player opens. */
	private String musicUrl;
	private String newsId;
	private String newsType;
	private String newsTagId;
	/** Names the list the track was queued from, e.g. "audio8_list". */
	private String tag;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewsTagId() {
		return newsTagId;
	}

	public void setNewsTagId(String newsTagId) {
		this.newsTagId = newsTagId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
