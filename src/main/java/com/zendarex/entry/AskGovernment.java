package com.zendarex.entry;

import java.io.Serializable;

/**
 * A government of the old ask API (appcms ask/governments/byParent).
 * firstChar is the first letter of the name for the A-Z index.
 */
public class AskGovernment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String fid;
	private boolean isLocalGov;
	private boolean hasChild;
	private String firstChar;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFid() {
		return fid;
	}

	public boolean getIsLocalGov() {
		return isLocalGov;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public String getFirstChar() {
		return firstChar;
	}
}
