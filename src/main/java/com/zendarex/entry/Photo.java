package com.zendarex.entry;

import java.io.Serializable;

/**
 * A picture picked for a form's picture item, by its file path.
 */
public class Photo implements Serializable {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
