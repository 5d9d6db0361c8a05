package com.zendarex.entry;

import java.io.Serializable;

/**
 * A city recommended on first run (gov/recommendcity "recommends"). Its id matches a local
 * channel's category_id; checked is the user's choice on the device.
 */
public class RecommendCityBean implements Serializable {

	private String id;
	private String name;
	private String logo;
	private String style;
	private String wap_url;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
