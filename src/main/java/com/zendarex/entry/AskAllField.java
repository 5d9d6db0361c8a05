package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "data" of /v2/ask/getasktypeanddomain: the domain list and the type list.
 */
public class AskAllField implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<AskField> domain;
	private ArrayList<AskField> type;

	public ArrayList<AskField> getDomain() {
		return domain;
	}

	public ArrayList<AskField> getType() {
		return type;
	}
}
