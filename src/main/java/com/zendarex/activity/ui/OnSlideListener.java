package com.zendarex.activity.ui;

/**
 * Told about a fling on an MActivity screen, by direction (onRight: the finger moved to the
 * right). Each method does nothing unless overridden.
 */
public abstract class OnSlideListener {

	public void onUp() {
	}

	public void onDown() {
	}

	public void onLeft() {
	}

	public void onRight() {
	}
}
