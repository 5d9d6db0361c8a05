/*
 * Holds what one share sends as plain strings, each with a getter and setter, so callers fill it
 * field by field. No setter checks its input, so null or empty values reach whatever code reads
 * them. Without a declared serialVersionUID, Java derives one from the class's members, so adding
 * or removing a field breaks the reading of older serialized copies.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * What one share sends: id, title, text, link, image or logo, and the optional media parts.
 */
public class ShareEntry implements Serializable {

	private String id;
	private String title;
	private String desc;
	private String share_url;
	/**
	 * img_url and share_logo are kept apart; nothing in this class picks one over the other.
	 */
	private String img_url;
	private String extenson_url;
	private String music_url;
	/**
	 * share_type_img and share_type_media are stored as strings and never parsed here; their
	 * meaning rests with the code that reads them.
	 */
	private String share_type_img;
	private String share_type_media;
	private String share_logo;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getExtenson_url() {
		return extenson_url;
	}

	public void setExtenson_url(String extenson_url) {
		this.extenson_url = extenson_url;
	}

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}

	public String getShare_type_img() {
		return share_type_img;
	}

	public void setShare_type_img(String share_type_img) {
		this.share_type_img = share_type_img;
	}

	public String getShare_type_media() {
		return share_type_media;
	}

	public void setShare_type_media(String share_type_media) {
		this.share_type_media = share_type_media;
	}

	public String getShare_logo() {
		return share_logo;
	}

	public void setShare_logo(String share_logo) {
		this.share_logo = share_logo;
	}
}
