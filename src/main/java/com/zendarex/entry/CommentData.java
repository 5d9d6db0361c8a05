package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "data" of the comment lists and of /v2/live/live.
 */
public class CommentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<CommentBlock> comments;

	public ArrayList<CommentBlock> getComments() {
		return comments;
	}
}
