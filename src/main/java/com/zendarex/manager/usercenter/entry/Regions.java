package com.zendarex.manager.usercenter.entry;

import java.io.Serializable;

/**
 * A region a user can pick as home region; initialCode is its name's pinyin, whose first letter
 * files it under the A-Z index.
 */
public class Regions implements Serializable {

	private static final long serialVersionUID = 1L;

	private int regionId;
	private String regionName;
	private String initialCode;

	public int getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getInitialCode() {
		return initialCode;
	}
}
