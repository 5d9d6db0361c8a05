package com.zendarex.entry;

import java.io.Serializable;

/**
 * A reply inside a comment (CommentBlock.reply_comment): author and text.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;
	private String content;

	public User getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The author of a comment.
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		/** Role in a live room: LiveDataUtils.HOST, GUEST or ADMIN; empty for the audience. */
		private String type;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}
}
