package com.zendarex.activity.listener;

import android.view.View;

/**
 * Called before a click is handled, so the caller can do its own work first (statistics, flags).
 */
public interface OnPreClickListener {

	void onPreClick(View v);
}
