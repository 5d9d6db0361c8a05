/*
 * One entry of AskComment.comments_items, read-only; its author reuses Comment.User, so it has the
 * same id, name and role fields.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * One comment item: author, time and text.
 */
public class AskCommentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Comment.User user;
	private String time;
	private String content;

	public Comment.User getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
