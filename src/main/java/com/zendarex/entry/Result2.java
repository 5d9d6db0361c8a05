package com.zendarex.entry;

import java.io.Serializable;

/**
 * The "result" object of the article like answer (POST content/support). Nothing in the code
 * reads its members.
 */
public class Result2 implements Serializable {
}
