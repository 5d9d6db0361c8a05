package com.zendarex.entry;

import java.io.Serializable;

/**
 * The institution behind a gov/publiccms/media channel list, opened from the home bottom popup.
 */
public class Org implements Serializable {

	private String id;
	private String name;
	private String wap_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWap_url() {
		return wap_url;
	}
}
