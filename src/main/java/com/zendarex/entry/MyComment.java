package com.zendarex.entry;

import java.io.Serializable;

/**
 * A comment of the user's own list (user.example .../comment/list). The code reads no member.
 */
public class MyComment implements Serializable {

	private static final long serialVersionUID = 1L;
}
