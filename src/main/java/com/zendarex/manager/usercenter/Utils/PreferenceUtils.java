/*
 * Thin read and write helpers over one private SharedPreferences file shared by the user-center
 * classes; each call looks the file up again by name, and each save is committed at once.
 */
package com.zendarex.manager.usercenter.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the user center: the logged-in user's record and its flags.
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "usercenter";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolPreference(String key, boolean defaultValue, Context context) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static boolean getBoolPreference(String key, Context context) {
		// A key never saved reads as false.
		return getBoolPreference(key, false, context);
	}

	public static void saveBoolPreference(String key, boolean value, Context context) {
		// commit writes to disk synchronously and blocks the caller; its success flag is ignored.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringPreference(String key, String defaultValue, Context context) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
