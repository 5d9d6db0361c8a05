package com.zendarex.entry;

import java.io.Serializable;

/**
 * A button of the ask list header (AskListData.button). The code reads no member.
 */
public class AskListButton implements Serializable {

	private static final long serialVersionUID = 1L;
}
