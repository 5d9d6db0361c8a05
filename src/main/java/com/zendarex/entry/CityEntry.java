package com.zendarex.entry;

import java.io.Serializable;

/**
 * A city with its code, as Locate.getCityentry(name) returns it and the city list answers it.
 */
public class CityEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public CityEntry(String name, String code) {
		this.name = name;
		this.code = code;
	}

	private String name;
	private String code;
	/** The initial of the name's pinyin (the city picker's index); null for a located city. */
	private String first_char;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getFirstChar() {
		return first_char;
	}
}
