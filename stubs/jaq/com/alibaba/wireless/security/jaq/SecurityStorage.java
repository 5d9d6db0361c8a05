/*
 * Stand-in for the JAQ security SDK: a key-value store in the app's private SharedPreferences.
 * No key is made for it, so the values are kept as given.
 */
package com.alibaba.wireless.security.jaq;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityStorage {

	private static final String PREFERENCES_NAME = "jaq_security_storage";

	private final SharedPreferences preferences;

	public SecurityStorage(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) throws JAQException {
		checkKey(key);
		if (!preferences.edit().putString(key, value).commit()) {
			throw new JAQException(JAQException.ERROR_STORAGE, "not stored", null);
		}
	}

	/**
	 * The stored value, or null when there is none.
	 */
	public String getString(String key) throws JAQException {
		checkKey(key);
		return preferences.getString(key, null);
	}

	public void removeString(String key) throws JAQException {
		checkKey(key);
		preferences.edit().remove(key).commit();
	}

	private static void checkKey(String key) throws JAQException {
		if (key == null || key.isEmpty()) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no key", null);
		}
	}
}
