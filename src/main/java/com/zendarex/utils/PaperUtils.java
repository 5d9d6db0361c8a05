package com.zendarex.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades the paper tab bar in and out. isShow and isHide hold the bar's last state, so a second
 * call for the state the bar is already in does nothing.
 */
public class PaperUtils {

	/** Fade time in ms. */
	private static final long DURATION = 500;

	public static boolean isHide = false;

	public static boolean isShow = true;

	public static void doPaperAnim(View view, boolean show) {
		if (view == null) {
			return;
		}
		if (show) {
			if (isShow) {
				return;
			}
			isShow = true;
			isHide = false;
			startAlpha(view, 0f, 1f);
		} else {
			if (isHide) {
				return;
			}
			isHide = true;
			isShow = false;
			startAlpha(view, 1f, 0f);
		}
	}

	private static void startAlpha(View view, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(DURATION);
		// The bar keeps the end alpha; clearAnimation() gives back the view's own alpha.
		animation.setFillAfter(true);
		view.clearAnimation();
		view.startAnimation(animation);
	}
}
