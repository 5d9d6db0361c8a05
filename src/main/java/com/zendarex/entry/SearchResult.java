package com.zendarex.entry;

import java.io.Serializable;

/**
 * The news search answer (SystemManager.getSearchNewsByWeb). Nothing in the code reads its members.
 */
public class SearchResult implements Serializable {
}
