package com.zendarex.entry;

import java.io.Serializable;

/**
 * The answer of POST /v2/menu/getcitylist. The code reads no member.
 */
public class LocalCity implements Serializable {

	private static final long serialVersionUID = 1L;
}
