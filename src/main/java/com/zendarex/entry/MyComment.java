package com.zendarex.entry;

import java.io.Serializable;

/**
 * A comment of the user's own list (user.example .../comment/list): the comment, the article it
 * was written on (its id, title, type and news_link) and when (milliseconds as text).
 */
public class MyComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment_id;
	private String articleid;
	private String article_title;
	private String article_type;
	private String news_link;
	private String content;
	private String time;

	public String getComment_id() {
		return comment_id;
	}

	public String getArticleid() {
		return articleid;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_type() {
		return article_type;
	}

	public String getNews_link() {
		return news_link;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
