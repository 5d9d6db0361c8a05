/*
 * Holds one question of the old ask API together with its reply, exposed through getters only.
 * With no setters and no constructor arguments, the fields are filled only by deserialization.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * A question of the old ask API (appcms ask/questions/one, byGovernment, ask/list).
 * Times are milliseconds as text.
 */
public class Ask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String title;
	private String typeName;
	/**
	 * Text of milliseconds, as is replyTime; a caller parsing it with Long.parseLong must handle
	 * null or non-numeric text, which throws.
	 */
	private String questionTime;
	private String userName;
	private String governmentName;
	private String questionContent;
	private String replyContent;
	private String organization;
	private String replyTime;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getGovernmentName() {
		return governmentName;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getOrganization() {
		return organization;
	}

	public String getReplyTime() {
		return replyTime;
	}
}
