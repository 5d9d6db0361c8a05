package com.zendarex.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendarex.base.App;

/**
 * The user's settings, kept in the "setting" SharedPreferences: wifi-only images, continuous audio
 * play, push, night mode and the article font size (1 smallest to 5 largest).
 */
public class SettingManager {

	private static final String PREFERENCES_NAME = "setting";

	private static final String KEY_WIFI_DOWNLOAD_IMAGE = "wifi_download_image";
	private static final String KEY_AUDIO_PLAY_STATUS = "audio_play_status";
	private static final String KEY_PUSH_ENABLED = "push_enabled";
	private static final String KEY_NIGHT_MODE = "night_mode";
	private static final String KEY_FONT_SIZE = "font_size";

	/** The middle of the five font sizes. */
	public static final int DEFAULT_FONT_SIZE = 3;

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/** Whether images are loaded on wifi only. */
	public static boolean getWifiDownloadImage(Context context) {
		return getPreferences(context).getBoolean(KEY_WIFI_DOWNLOAD_IMAGE, false);
	}

	public static void setWifiDownloadImage(boolean onlyWifi, Context context) {
		getPreferences(context).edit().putBoolean(KEY_WIFI_DOWNLOAD_IMAGE, onlyWifi).commit();
		App.isOnlyWifiForList = onlyWifi;
		App.isOnlyWifiForDetail = onlyWifi;
	}

	/** Whether the audio player goes on to the next track by itself. */
	public static boolean getAudioPlayStatus(Context context) {
		return getPreferences(context).getBoolean(KEY_AUDIO_PLAY_STATUS, true);
	}

	public static void setAudioPlayStatus(boolean continuousPlay, Context context) {
		getPreferences(context).edit().putBoolean(KEY_AUDIO_PLAY_STATUS, continuousPlay).commit();
		App.isContinousPlay = continuousPlay;
	}

	public static boolean getPushEnabled(Context context) {
		return getPreferences(context).getBoolean(KEY_PUSH_ENABLED, true);
	}

	public static void setPushEnabled(boolean enabled, Context context) {
		getPreferences(context).edit().putBoolean(KEY_PUSH_ENABLED, enabled).commit();
	}

	/**
	 * Night mode. getNightMode and getNightMode2 (the older menu's and the "my" screen's names)
	 * read the same stored setting, which StyleManager also follows.
	 */
	public static boolean getNightMode(Context context) {
		return getPreferences(context).getBoolean(KEY_NIGHT_MODE, false);
	}

	public static void setNightMode(boolean night, Context context) {
		setNightMode2(night, context);
	}

	public static boolean getNightMode2(Context context) {
		return getNightMode(context);
	}

	public static void setNightMode2(boolean night, Context context) {
		getPreferences(context).edit().putBoolean(KEY_NIGHT_MODE, night).commit();
	}

	/** The article font size, 1 to 5. */
	public static int getFontSize(Context context) {
		return getPreferences(context).getInt(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	public static void setFontSize(int size) {
		getPreferences(App.getInstance()).edit().putInt(KEY_FONT_SIZE, size).commit();
	}
}
