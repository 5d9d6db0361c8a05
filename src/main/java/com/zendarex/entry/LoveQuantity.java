package com.zendarex.entry;

import java.io.Serializable;

/**
 * The answer of user.example .../help ("my love"). The code reads no member.
 */
public class LoveQuantity implements Serializable {

	private static final long serialVersionUID = 1L;
}
