package com.zendarex.entry;

import java.io.Serializable;

/**
 * A row of the ask list or of /v2/ask/related. view_type is "ask" or "asktopic";
 * status is an integer as text (3 = answered).
 */
public class AskListQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question_id;
	private String title;
	private String image;
	private String news_link;
	private String view_type;
	private String status;
	private String rep_user_name;
	private String like_num;
	private String comment_num;
	private String showtitle;

	public String getQuestion_id() {
		return question_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getNews_link() {
		return news_link;
	}

	public String getView_type() {
		return view_type;
	}

	public String getStatus() {
		return status;
	}

	public String getRep_user_name() {
		return rep_user_name;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	/**
	 * A topic row shows its title when showtitle is "1", as the detail's showtitle does.
	 */
	public boolean canShowTitle() {
		return "1".equals(showtitle);
	}
}
