package com.zendarex.entry;

import java.io.Serializable;

/**
 * A domain or a type item of /v2/ask/getasktypeanddomain.
 */
public class AskField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
