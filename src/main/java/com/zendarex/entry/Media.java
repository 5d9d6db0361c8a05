package com.zendarex.entry;

import java.io.Serializable;

/**
 * A media entry of an article: type "img" or "video"; show_type "1" live, "2" replay.
 */
public class Media implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;
	private String summary;
	private String type;
	private String source_url;
	private String show_type;

	public String getImg_url() {
		return img_url;
	}

	public String getSummary() {
		return summary;
	}

	public String getType() {
		return type;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getShow_type() {
		return show_type;
	}
}
