/*
 * Holds one detail answer: text, media, gallery images, guests, share data and the web view, all
 * read through getters. Besides downLoad, only id, title, type, share_slogan, cover, share_url and
 * category_id have setters, so these are the only values device code can replace after parsing.
 */
package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * An article, live room or gallery detail (the "data" of the detail request). downLoad is not
 * part of the answer: it marks a detail read from the paper download.
 */
public class NewsDetail implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields keeps older serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String type;
	private String content;
	/**
	 * The list getters return these fields directly, not copies, so a change a caller makes to a
	 * returned list changes this detail; each list is null when the answer leaves it out.
	 */
	private List<Media> medias;
	private List<DetailImage> imgall;
	/**
	 * comment_count is the count as text; parse it before doing any arithmetic on it.
	 */
	private String comment_count;
	private Webview web_view;
	private String orgid;
	private String news_link;
	private String showtitle;
	private List<Guest> guestlist;
	private String introduction;
	private String share_slogan;
	private String cover;
	private String share_url;
	private String share_logo;
	private String category_id;
	/**
	 * Being transient, downLoad is skipped by Java serialization, so a copy read back comes out
	 * false and the flag must be set again.
	 */
	private transient boolean downLoad;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public List<DetailImage> getImgall() {
		return imgall;
	}

	public String getComment_count() {
		return comment_count;
	}

	public Webview getWeb_view() {
		return web_view;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getNews_link() {
		return news_link;
	}

	public String getShowtitle() {
		return showtitle;
	}

	public List<Guest> getGuestlist() {
		return guestlist;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getShare_slogan() {
		return share_slogan;
	}

	public void setShare_slogan(String share_slogan) {
		this.share_slogan = share_slogan;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_logo() {
		return share_logo;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}
}
