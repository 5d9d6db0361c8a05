/*
 * Callback with a single no-argument onResume method, used for UI changes.
 */
package com.zendarex.audio;

public interface UIHelper {
	/** UI改变接口 */
	public abstract void onResume();
}
