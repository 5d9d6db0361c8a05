package com.zendarex.entry;

import java.io.Serializable;

/**
 * A recommended item of /v2/government/recommendnews. view_type "1" is an article
 * (redirect_type|redirect_url is its news_link), "0" an institution.
 */
public class HotNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String view_type;
	private String redirect_type;
	private String redirect_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getView_type() {
		return view_type;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}
}
