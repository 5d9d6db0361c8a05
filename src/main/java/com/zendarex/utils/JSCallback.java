package com.zendarex.utils;

/**
 * What a page's script reports back through ForJsMethods to the screen that shows it: the page
 * has finished loading (ends a running pull-to-refresh), or a refresh has finished.
 */
public interface JSCallback {

	void loadComplete();

	void refreshComlete();
}
