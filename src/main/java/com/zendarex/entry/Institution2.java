/*
 * Holds one institution exactly as the server sends it: every field is a string and there are only
 * getters, so values arrive when the answer is parsed and nothing here changes them.
 * Subscription's constructor copies id, name, logo, wap_url and likes from it.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * An institution (gov child lists and the about request).
 */
public class Institution2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String full_name;
	private String description;
	private String push_status;
	private String logo;
	private String wap_url;
	/**
	 * likes stays text and passes unchanged into Subscription's org_likes.
	 */
	private String likes;
	private String style;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getDescription() {
		return description;
	}

	public String getPush_status() {
		return push_status;
	}

	public String getLogo() {
		return logo;
	}

	public String getWap_url() {
		return wap_url;
	}

	public String getLikes() {
		return likes;
	}

	public String getStyle() {
		return style;
	}

	public String getType() {
		return type;
	}
}
