package com.zendarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendarex.base.App;
import com.zendarex.constants.ActionConstants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Network state, dates, keyboard and screen helpers used across the app.
 */
public class CommonUtils {

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Rewrites a date from one pattern to another; a date that does not parse is returned as given. */
	public static String getFormatDate(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern).parse(date);
			return new SimpleDateFormat(toPattern).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	public static String getCurrentVersionName() {
		try {
			App app = App.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return "";
		}
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetworkConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * True when more than the named interval ("ten_second", "five_minute", "ten_minute",
	 * "six_hour") has passed since previous (epoch milliseconds).
	 */
	public static boolean isTimeOut(long previous, String interval) {
		long span;
		if (ActionConstants.TEN_SECOND.equals(interval)) {
			span = ActionConstants.INTERVAL_TEN_SECOND;
		} else if (ActionConstants.FIVE_MINUTE.equals(interval)) {
			span = ActionConstants.INTERVAL_FIVE_MINUTE;
		} else if (ActionConstants.TEN_MINUTE.equals(interval)) {
			span = ActionConstants.INTERVAL_TEN_MINUTE;
		} else if (ActionConstants.SIX_HOUR.equals(interval)) {
			span = ActionConstants.INTERVAL_SIX_HOUR;
		} else {
			span = 0;
		}
		return System.currentTimeMillis() - previous > span;
	}

	/** The colour state list of a colour resource. */
	public static ColorStateList getTextColor(int colorRes) {
		return App.getInstance().getResources().getColorStateList(colorRes);
	}

	public static boolean isLand() {
		return App.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideKeyBoard(view);
	}

	/** Hides the keyboard shown for the given view. */
	public static void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyBoard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** The first IPv4 address of this device that is not a loopback address, or "". */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}
		return "";
	}

	/** Counts of 10000 or more become "1.2万"; others stay as they are. */
	public static String getNumberFormat(String number) {
		return StringUtils.formatCommentCount(number);
	}

	/**
	 * The paper page size in pixels: the screen width, and that width times heightRatio.
	 */
	public static int[] getPaperMetrics(Context context, float heightRatio) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return new int[] { width, (int) (width * heightRatio) };
	}

	/**
	 * Splits a polygon text "x1,y1;x2,y2;..." into its points, each a two-element array. An
	 * empty text gives an empty list.
	 */
	public static List<String[]> transStr2Points(String points) {
		List<String[]> list = new ArrayList<String[]>();
		if (CheckUtils.isEmptyStr(points))
			return list;
		for (String point : points.split(";")) {
			if (point.trim().length() > 0) {
				String[] xy = point.split(",");
				for (int i = 0; i < xy.length; i++) {
					xy[i] = xy[i].trim();
				}
				list.add(xy);
			}
		}
		return list;
	}

	/** Whether a news link target names a government article. */
	public static boolean containsGov(String newsLink) {
		return newsLink != null && newsLink.contains("gov");
	}
}
