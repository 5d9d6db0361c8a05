package com.zendarex.activity.listener;

/**
 * A page of a picture pager, told when it becomes the page shown.
 */
public interface PictureAppearListener {

	void onAppear();
}
