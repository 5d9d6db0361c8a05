package com.zendarex.entry;

import java.io.Serializable;

/**
 * An image URL of a picture row with the picture's position in the gallery.
 */
public class ImageIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private int index;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
