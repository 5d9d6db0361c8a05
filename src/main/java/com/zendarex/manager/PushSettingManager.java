/*
 * Stand-in for the push service start-up: this build has no push service, so startPush only
 * records that push was switched on for this device, and when.
 */
package com.zendarex.manager;

import android.content.Context;

import com.zendarex.utils.MLog;

public class PushSettingManager {

	private static final String PREFERENCES_NAME = "push";
	public static final String KEY_PUSH_STARTED = "push_started";
	public static final String KEY_PUSH_START_TIME = "push_start_time";

	public static void startPush(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_PUSH_STARTED, true)
				.putLong(KEY_PUSH_START_TIME, System.currentTimeMillis())
				.commit();
		MLog.i("push: no push service in this build, push start recorded");
	}

}
