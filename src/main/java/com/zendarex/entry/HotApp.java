package com.zendarex.entry;

import java.io.Serializable;

/**
 * A recommended app of POST /v2/views/hotapp. The code reads no member.
 */
public class HotApp implements Serializable {

	private static final long serialVersionUID = 1L;
}
