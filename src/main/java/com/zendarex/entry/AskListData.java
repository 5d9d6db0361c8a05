package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The ask list page: head entries, question rows and header buttons.
 */
public class AskListData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AskListHead> head;
	private List<AskListQuestion> list;
	private List<AskListButton> button;

	public List<AskListHead> getHead() {
		return head;
	}

	public List<AskListQuestion> getList() {
		return list;
	}

	public List<AskListButton> getButton() {
		return button;
	}
}
