package com.zendarex.entry;

import java.io.Serializable;

/**
 * A row of the institution search (government/get?apiname=org_search).
 * strlikes is the subscription count as shown, changed on subscribe when it is a plain number;
 * subnum is the server's own count.
 */
public class Institution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String wap_url;
	private String strlikes;
	private String subnum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWap_url() {
		return wap_url;
	}

	public String getStrlikes() {
		return strlikes;
	}

	public void setStrlikes(String strlikes) {
		this.strlikes = strlikes;
	}
}
