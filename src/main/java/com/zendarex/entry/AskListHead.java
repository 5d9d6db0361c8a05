/*
 * Holds the featured entry at the top of the ask list: its image, title, like count, link and view
 * type.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * The head entry of the ask list.
 */
public class AskListHead implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question_id;
	private String image;
	private String title;
	private String like_num;
	private String news_link;
	private String view_type;

	public String getQuestion_id() {
		return question_id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getLike_num() {
		return like_num;
	}

	/**
	 * The only setter, so a page can change the shown like count after a like without reloading
	 * the list.
	 */
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getNews_link() {
		return news_link;
	}

	public String getView_type() {
		return view_type;
	}
}
