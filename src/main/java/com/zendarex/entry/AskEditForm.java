package com.zendarex.entry;

import java.io.Serializable;

/**
 * The question being written; its title is sent to /v2/ask/related.
 */
public class AskEditForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
