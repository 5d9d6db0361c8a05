package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The netizens' comment list of an ask detail (newcomments).
 */
public class AskCommentGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AskComment> newcomments;

	public List<AskComment> getNewcomments() {
		return newcomments;
	}
}
