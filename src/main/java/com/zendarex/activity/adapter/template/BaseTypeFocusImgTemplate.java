package com.zendarex.activity.adapter.template;

/**
 * State of the news list's focus-image header that outlives one list. The splash screen clears
 * it on every launch.
 */
public class BaseTypeFocusImgTemplate {

	/** True once the focus header's one-time start work has been done in this launch. */
	public static boolean isDo = false;
}
