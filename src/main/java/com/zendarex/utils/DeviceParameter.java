package com.zendarex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zendarex.base.App;

import java.util.UUID;

/**
 * Screen sizes, unit conversion and the per-install device id.
 */
public class DeviceParameter {

	private static final String KEY_UUID = "device_uuid";
	private static String uuid;
	/** Set by initDisplayHeight: the window height and the status bar height, in pixels. */
	private static int displayHeight;
	private static int statusBarHeight;

	/**
	 * A random id made on first use and kept in the no-clear preferences, so it stays the same
	 * for this install.
	 */
	public static synchronized String getUUID() {
		if (uuid == null) {
			App app = App.getInstance();
			uuid = PreferenceNoClearUtils.getStringPreference(KEY_UUID, null, app);
			if (CheckUtils.isEmptyStr(uuid)) {
				uuid = UUID.randomUUID().toString();
				PreferenceNoClearUtils.saveStringPreference(KEY_UUID, uuid, app);
			}
		}
		return uuid;
	}

	/** Records the screen height and the status bar height of the activity's display. */
	public static void initDisplayHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		displayHeight = dm.heightPixels;
		statusBarHeight = getStatusBarHeight(activity);
	}

	private static DisplayMetrics metrics() {
		return App.getInstance().getResources().getDisplayMetrics();
	}

	public static float getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getIntScreenWidth() {
		return metrics().widthPixels;
	}

	public static float getScreenHeight() {
		return metrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The full height of the display, including system bars. */
	public static int getPhysicalHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * The display height recorded by initDisplayHeight (the current one when it has not run).
	 * Type 1 leaves out the status bar.
	 */
	public static int getDisplayHeight(Context context, int type) {
		int height = displayHeight > 0 ? displayHeight : context.getResources().getDisplayMetrics().heightPixels;
		int bar = displayHeight > 0 ? statusBarHeight : getStatusBarHeight(context);
		return type == 1 ? height - bar : height;
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
