package com.zendarex.entry;

import java.io.Serializable;

/**
 * A domain or a type of the old ask API (appcms ask/domains, ask/types).
 */
public class AskDomains implements Serializable {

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
