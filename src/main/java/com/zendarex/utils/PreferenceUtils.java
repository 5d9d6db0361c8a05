/*
 * Reads and writes typed values in one private preference file; every accessor resolves the file
 * through prefs, so callers may pass any Context.
 */
package com.zendarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings and timestamps in the app's ordinary preference file.
 */
public class PreferenceUtils {

	private static final String NAME = "zendarex_preference";

	/**
	 * The application context keeps the file independent of whichever activity or service is
	 * passed in.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as false; a key stored as another type throws ClassCastException.
	 */
	public static boolean getBoolPreference(String key, Context context) {
		return prefs(context).getBoolean(key, false);
	}

	public static boolean getBoolPreference(String key, boolean defValue, Context context) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolPreference(String key, boolean value, Context context) {
		// commit writes synchronously before returning, so it blocks the caller but a read right
		// after sees the value.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntPreference(String key, int defValue, Context context) {
		return prefs(context).getInt(key, defValue);
	}

	public static long getLongPreference(String key, long defValue, Context context) {
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLongPreference(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static String getStringPreference(String key, String defValue, Context context) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}
}
