/*
 * Read-only holder of the tip-off answer: the outer object only wraps a PostResult, whose three
 * string fields are reached through getters, with no setters.
 */
package com.zendarex.entry.result;

import java.io.Serializable;

/**
 * The answer of views/reported (news tip-off): {"result":{"code","message","timestamp"}}, where
 * code "0" means success.
 */
public class PostData implements Serializable {

	private PostResult result;

	public PostResult getResult() {
		return result;
	}

	public static class PostResult implements Serializable {

		/**
		 * Held as text, so success is the string "0", not a number.
		 */
		private String code;
		private String message;
		private String timestamp;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getTimestamp() {
			return timestamp;
		}
	}
}
