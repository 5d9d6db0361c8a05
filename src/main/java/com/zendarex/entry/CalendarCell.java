package com.zendarex.entry;

import java.io.Serializable;

/**
 * A day of the paper calendar; date is yyyy-MM-dd.
 */
public class CalendarCell implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;

	public String getDate() {
		return date;
	}
}
