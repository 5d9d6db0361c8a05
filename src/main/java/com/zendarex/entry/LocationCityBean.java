/*
 * Holds the located city of the guide: read-only server fields plus checked, the one value the
 * device sets.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * The located city of GuideCityData.
 */
public class LocationCityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String logo;
	private String style;
	private String wap_url;
	/**
	 * checked is false when the answer leaves it out, until setChecked changes it.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getStyle() {
		return style;
	}

	public String getWap_url() {
		return wap_url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
