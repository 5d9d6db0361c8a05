package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One article on a newspaper page: its news id, images, the row it sits in and the polygon of
 * its tappable area on the page image (a string for CommonUtils.transStr2Points).
 */
public class PaperItem implements Serializable {

	private String id;
	private List<String> image;
	private String row_num;
	private String points;

	public String getId() {
		return id;
	}

	public List<String> getImage() {
		return image;
	}

	public String getRow_num() {
		return row_num;
	}

	public String getPoints() {
		return points;
	}
}
