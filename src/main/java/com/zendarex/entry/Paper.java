package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a newspaper issue: its number ("01"), its page image and the articles on it.
 * packageItems is filled on the device (articles of one row paired) for the list view.
 */
public class Paper implements Serializable {

	private String page_num;
	private String page_pic;
	private ArrayList<PaperItem> items;
	private ArrayList<PaperPackageItem> packageItems;

	public String getPage_num() {
		return page_num;
	}

	public String getPage_pic() {
		return page_pic;
	}

	public ArrayList<PaperItem> getItems() {
		return items;
	}

	public ArrayList<PaperPackageItem> getPackageItems() {
		return packageItems;
	}

	public void setPackageItems(ArrayList<PaperPackageItem> packageItems) {
		this.packageItems = packageItems;
	}
}
