package com.zendarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendarex.base.App;

/**
 * Values kept in a preference file of their own, apart from the ordinary settings: the guide
 * code, the last location and the channel-change flag.
 */
public class PreferenceNoClearUtils {

	private static final String NAME = "zendarex_preference_no_clear";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getIntPreference(String key, int defValue, Context context) {
		return prefs(context).getInt(key, defValue);
	}

	/** Uses the application context. */
	public static void saveIntPreference(String key, int value) {
		prefs(App.getInstance()).edit().putInt(key, value).commit();
	}

	public static String getStringPreference(String key, String defValue, Context context) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolPreference(String key, Context context) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveBoolPreference(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
