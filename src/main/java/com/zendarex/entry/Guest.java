package com.zendarex.entry;

import java.io.Serializable;

/**
 * A guest of a live or interview room (NewsDetail.guestlist).
 */
public class Guest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String name;
	private String description;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
