package com.zendarex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Starts and stops polling services through AlarmManager.
 */
public class PollingUtils {

	private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getService(context, 0, intent, flags);
	}

	/**
	 * Starts the service now (through the alarm) and, when seconds is above 0, again every
	 * seconds. With 0 the service is started once and keeps its own schedule.
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = pendingIntent(context, cls, action);
		long triggerAtTime = SystemClock.elapsedRealtime();
		if (seconds > 0) {
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, operation);
		} else {
			manager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, operation);
		}
	}

	/** Cancels the alarm made with the same class and action, and stops the service. */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent(context, cls, action));
		context.stopService(new Intent(context, cls));
	}
}
