package com.zendarex.entry;

import java.io.Serializable;

/**
 * A search keyword of the input history; listen is the search kind.
 */
public class KeyEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyword;
	private String listen;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getListen() {
		return listen;
	}

	public void setListen(String listen) {
		this.listen = listen;
	}
}
