package com.zendarex.entry;

import java.io.Serializable;

/**
 * An area or a leader of /v2/ask/areasearch, getleaderbygid and getleaderbylocation.
 * has_child is "1" for an area with children, "0" or absent for a leader.
 */
public class AskAreaOrLeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String has_child;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHas_child() {
		return has_child;
	}
}
