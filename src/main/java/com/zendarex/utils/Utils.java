package com.zendarex.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.List;

/**
 * Small helpers: process name, the cached log text, the cover-ad time window, tip lines under
 * form fields and image addresses for sharing.
 */
public class Utils {

	/** Log lines gathered while the app runs; setLogText stores them. */
	public static String logStringCache = "";

	private static final String LOG_PREFS = "zendarex_log";
	private static final String LOG_KEY = "log_text";

	private static final int TIPS_WARNING_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);
	private static final int TIPS_DOWN_COLOR = Color.rgb(0x2E, 0x7D, 0x32);

	/** The name of the process with the given pid, or null when it is not found. */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
			return Application.getProcessName();
		}
		return null;
	}

	/** Stores the log text in the app's preferences. */
	public static void setLogText(Context context, String text) {
		context.getSharedPreferences(LOG_PREFS, Context.MODE_PRIVATE).edit()
				.putString(LOG_KEY, text).commit();
	}

	/**
	 * True when now lies inside [start, end], both given as Unix seconds. A value that does not
	 * parse gives false.
	 */
	public static boolean isShowAd(String start, String end) {
		try {
			long now = System.currentTimeMillis() / 1000;
			long startTime = Long.parseLong(start.trim());
			long endTime = Long.parseLong(end.trim());
			return now >= startTime && now <= endTime;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return false;
		}
	}

	/** Shows the tip line as a warning (red text). */
	public static void showTipsWarning(TextView tipsView) {
		if (tipsView == null)
			return;
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setTextColor(TIPS_WARNING_COLOR);
	}

	/** Shows the tip line as a success notice (green text). */
	public static void showTipsDown(TextView tipsView) {
		if (tipsView == null)
			return;
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setTextColor(TIPS_DOWN_COLOR);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Addresses ending in "__.webp" are a WebP rendition of the image named before that suffix
	 * ("a.jpg__.webp" is "a.jpg"). Share targets get the original image.
	 */
	public static String convertImageUrl(String url) {
		if (url != null && url.endsWith("__.webp")) {
			return url.substring(0, url.length() - "__.webp".length());
		}
		return url;
	}
}
