/*
 * Holds the ask detail fields read as a typed object: the question's id, title and status, its
 * counts, and the share slogan, logo and link.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * The "data" of GET /v2/ask/detail?id=. The page reads the rest of the object itself.
 */
public class AskDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question_id;
	private String title;
	private String status;
	/**
	 * comment_num and like_num are numbers as text; with no setters here, a page that changes a
	 * count must parse it and keep the new value itself.
	 */
	private String comment_num;
	private String like_num;
	private String share_slogan;
	private String share_logo;
	private String share_url;

	public String getQuestion_id() {
		return question_id;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getShare_slogan() {
		return share_slogan;
	}

	public String getShare_logo() {
		return share_logo;
	}

	public String getShare_url() {
		return share_url;
	}
}
