package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The news search answer (SystemManager.getSearchNewsByWeb): the envelope with one page of the
 * news found as data, and count, how many news match the keyword in all.
 */
public class SearchResult extends BaseResult<ArrayList<GroupData>> {

	private static final long serialVersionUID = 1L;

	private int count;

	public int getCount() {
		return count;
	}
}
