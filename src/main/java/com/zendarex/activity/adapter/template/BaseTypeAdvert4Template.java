package com.zendarex.activity.adapter.template;

/**
 * State of the news list's advert rows (view type 4) that outlives one list. The splash screen
 * clears both flags on every launch.
 */
public class BaseTypeAdvert4Template {

	/** True once the advert rows are to appear without their entry animation. */
	public static boolean NOANIMATION = false;

	/** True while the news list shows a focus-image header above the advert rows. */
	public static boolean isNewsHasFocus = false;
}
