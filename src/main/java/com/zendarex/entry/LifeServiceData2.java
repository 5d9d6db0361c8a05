package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The life services with focus items: list and focus.
 */
public class LifeServiceData2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<LifeService> list;
	private ArrayList<LifeService> focus;

	public ArrayList<LifeService> getList() {
		return list;
	}

	/**
	 * The first focus item, or null when there is none.
	 */
	public LifeService getFirstFocus() {
		if (focus == null || focus.isEmpty()) {
			return null;
		}
		return focus.get(0);
	}
}
