package com.zendarex.entry;

import java.io.Serializable;

/**
 * A question in the user's asked or followed list (ask/concern/list). Nothing in the code reads
 * its members; the list is only cached and handed to MyAskManager.
 */
public class Question implements Serializable {
}
