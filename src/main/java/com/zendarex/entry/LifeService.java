package com.zendarex.entry;

import java.io.Serializable;

/**
 * A life service: title, icon and the news_link it opens.
 */
public class LifeService implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String news_link;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getNews_link() {
		return news_link;
	}
}
