package com.zendarex.entry;

import java.util.ArrayList;

/**
 * A news list answer: result, the list rows in "data" and, for institution channels, the Org in
 * "org" (handed on as "data2").
 */
public class NewsGroupResult extends BaseResult<ArrayList<NewsGroup>> {

	private Org org;

	public Org getOrg() {
		return org;
	}
}
