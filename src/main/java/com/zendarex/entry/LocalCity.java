package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of POST /v2/menu/getcitylist: the cities of the local city picker.
 */
public class LocalCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<CityEntry> list;

	public ArrayList<CityEntry> getList() {
		return list;
	}
}
