package com.zendarex.utils;

import android.util.Log;

import com.zendarex.activity.BuildConfig;

import java.util.List;
import java.util.Map;

/**
 * Wraps android.util.Log. Nothing is written unless DEBUG is true.
 */
public class MLog {

	public static boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = "zendarex";

	public static void i(String msg) {
		if (DEBUG)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		if (DEBUG)
			Log.v(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (DEBUG)
			Log.e(TAG, String.valueOf(msg));
	}

	/** Debug-level line. */
	public static void s(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	/** Debug-level line. */
	public static void show(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	/** One line per element, prefixed by the label. */
	public static void list(String label, List<?> list) {
		if (!DEBUG)
			return;
		if (list == null) {
			Log.d(TAG, label + " null");
			return;
		}
		Log.d(TAG, label + " size=" + list.size());
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, label + "[" + i + "]=" + list.get(i));
		}
	}

	/** One line per entry, prefixed by the label. */
	public static void map(String label, Map<?, ?> map) {
		if (!DEBUG)
			return;
		if (map == null) {
			Log.d(TAG, label + " null");
			return;
		}
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Log.d(TAG, label + " " + entry.getKey() + "=" + entry.getValue());
		}
	}

	public static void printStackTrace(Throwable e) {
		if (DEBUG)
			Log.e(TAG, "", e);
	}
}
