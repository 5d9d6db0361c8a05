package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One or two articles of the same page row, shown together in the paper's list mode.
 */
public class PaperPackageItem implements Serializable {

	private ArrayList<PaperItem> list;

	public ArrayList<PaperItem> getList() {
		return list;
	}

	public void setList(ArrayList<PaperItem> list) {
		this.list = list;
	}
}
