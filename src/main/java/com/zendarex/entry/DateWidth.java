package com.zendarex.entry;

import java.io.Serializable;

/**
 * A month label of the paper calendar (yyyy-MM) with the width of its days.
 */
public class DateWidth implements Serializable {

	private static final long serialVersionUID = 1L;

	public DateWidth(String date, int width) {
		this.date = date;
		this.width = width;
	}

	private String date;
	private int width;

	public String getDate() {
		return date;
	}

	public int getWidth() {
		return width;
	}
}
