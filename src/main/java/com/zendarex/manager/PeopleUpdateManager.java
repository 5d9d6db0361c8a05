/*
 * Stand-in for the app update check: the code names no update server, so checkUpdate asks
 * nothing and reports that the installed version is the newest.
 */
package com.zendarex.manager;

import android.app.Activity;

import com.zendarex.utils.MLog;

public class PeopleUpdateManager {

	private static PeopleUpdateManager instance;

	public static synchronized PeopleUpdateManager getInstance() {
		if (instance == null) {
			instance = new PeopleUpdateManager();
		}
		return instance;
	}

	/** Reports that no update was found. */
	public void checkUpdate(Activity activity) {
		MLog.i("update: no update server, " + activity.getClass().getSimpleName()
				+ " keeps the installed version");
	}
}
