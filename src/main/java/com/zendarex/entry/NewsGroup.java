package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a news list: its template style ("group_style1", "3", ...) and the items it shows.
 * Gson fills group_data with an ArrayList, which BaseTypeFocusAskTemplate relies on.
 */
public class NewsGroup implements Serializable {

	private String group_style;
	private List<GroupData> group_data;

	public String getGroup_style() {
		return group_style;
	}

	public void setGroup_style(String group_style) {
		this.group_style = group_style;
	}

	public List<GroupData> getGroup_data() {
		return group_data;
	}

	public void setGroup_data(List<GroupData> group_data) {
		this.group_data = group_data;
	}
}
