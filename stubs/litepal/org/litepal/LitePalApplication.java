/*
 * Stand-in for the LitePal ORM library: the application class that keeps the context the
 * database is opened with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	public LitePalApplication() {
		// Set at construction, so the database can be opened from the subclass's onCreate.
		sContext = this;
	}

	/**
	 * The running application, or null before one is created.
	 */
	public static Context getContext() {
		return sContext;
	}
}
