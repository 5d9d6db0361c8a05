package com.zendarex.entry;

import java.io.Serializable;

/**
 * Overall settings from POST http://api.example/v2/views/overall (the "data" object).
 * serviceOffSet is the dp offset of the city service page that OverAllDataUtils keeps.
 */
public class AllParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int serviceOffSet;

	public int getServiceOffSet() {
		return serviceOffSet;
	}
}
