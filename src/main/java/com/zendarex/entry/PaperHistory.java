package com.zendarex.entry;

import java.io.Serializable;

/**
 * One past issue: its date (yyyyMMdd) and, on the device, its download state ("100" when the
 * whole issue is stored, else the progress so far, or null).
 */
public class PaperHistory implements Serializable {

	private String date;
	private String downLoad;

	public String getDate() {
		return date;
	}

	public String isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(String downLoad) {
		this.downLoad = downLoad;
	}
}
