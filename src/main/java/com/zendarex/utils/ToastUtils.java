/*
 * Shows short toasts using the application context, so no activity is needed; showNoWeb goes
 * through show, which posts the toast to the main looper when called from another thread.
 */
package com.zendarex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.base.App;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final String text) {
		// Main-thread calls show the toast at once rather than waiting for a post.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** The network-unavailable notice. */
	public static void showNoWeb() {
		show(App.getInstance().getString(R.string.utils_no_web_toast));
	}
}
