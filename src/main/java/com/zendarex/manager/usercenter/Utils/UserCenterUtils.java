package com.zendarex.manager.usercenter.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendarex.base.App;

/**
 * Start-up state of the user center: the application and the device uuid its requests carry.
 */
public class UserCenterUtils {

	private static Context context;
	private static String uuid;

	/**
	 * Called once by App.onCreate.
	 */
	public static void init(App app, String deviceUuid) {
		context = app.getApplicationContext();
		uuid = deviceUuid;
	}

	/**
	 * The device uuid given to init, for the user-center requests.
	 */
	public static String getUuid() {
		return uuid;
	}

	/**
	 * True when an active network is connected. False before init.
	 */
	public static boolean isNetworkConnected() {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
