package com.zendarex.activity.controller;

import com.zendarex.activity.fragment.BaseListFragment;

/**
 * Base of the controllers a list page (BaseListFragment) uses to fill its list: one for the cached
 * copy, one for the first page from the server and one for the next page.
 */
public abstract class BaseListController {

	/** The list page this controller fills; set by the subclass constructor. */
	protected BaseListFragment fragment;

	/** Loads the data and shows it in the fragment's list. */
	public abstract void getData();
}
