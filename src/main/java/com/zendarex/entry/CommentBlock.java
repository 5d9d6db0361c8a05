/*
 * Holds one top-level comment with its author, time, text, like count and replies; only the like
 * count can be changed after reading.
 */
package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment of a comment list or of a live room, with its replies.
 */
public class CommentBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment_id;
	private Comment.User user;
	private String time;
	private String content;
	private String like_num;
	/**
	 * Replies are Comment objects sharing Comment.User with the top-level author; the field has no
	 * default list, so check it for null before iterating.
	 */
	private ArrayList<Comment> reply_comment;

	public String getComment_id() {
		return comment_id;
	}

	public Comment.User getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public ArrayList<Comment> getReply_comment() {
		return reply_comment;
	}
}
