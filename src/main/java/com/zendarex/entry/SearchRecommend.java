package com.zendarex.entry;

import java.io.Serializable;

/**
 * The answer of search/info. Nothing in the code reads its members.
 */
public class SearchRecommend implements Serializable {
}
