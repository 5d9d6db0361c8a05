package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recommend page: its title and web page address, and the hot apps list (views/hotapp).
 */
public class Recommend implements Serializable {

	private String name;
	private String recommend_url;
	private ArrayList<HotApp> hotApp;

	public String getName() {
		return name;
	}

	public String getRecommend_url() {
		return recommend_url;
	}

	public void setHotApp(ArrayList<HotApp> hotApp) {
		this.hotApp = hotApp;
	}
}
