package com.zendarex.entry;

import java.io.Serializable;

/**
 * The advert attached to an article detail ("web_view"): its id, channel (tagid), type and
 * where a tap leads (redirect_type|redirect_url).
 */
public class Webview implements Serializable {

	private String id;
	private String tagid;
	private String type;
	private String redirect_type;
	private String redirect_url;

	public String getId() {
		return id;
	}

	public String getTagid() {
		return tagid;
	}

	public String getType() {
		return type;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}
}
