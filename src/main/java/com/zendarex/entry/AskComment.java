package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of AskCommentGroup.newcomments: a comment with its items.
 */
public class AskComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AskCommentItem> comments_items;

	public List<AskCommentItem> getComments_items() {
		return comments_items;
	}
}
