package com.zendarex.entry;

import java.io.Serializable;

/**
 * A city with its code, as Locate.getCityentry(name) returns it.
 */
public class CityEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public CityEntry(String name, String code) {
		this.name = name;
		this.code = code;
	}

	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
