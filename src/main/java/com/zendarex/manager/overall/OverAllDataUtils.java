package com.zendarex.manager.overall;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendarex.entry.AllParam;
import com.zendarex.entry.BaseResult;
import com.zendarex.http.HttpRequestUtils;

/**
 * The app-wide settings of POST views/overall, fetched at home start and kept in
 * SharedPreferences so that the last values hold until the next answer.
 */
public class OverAllDataUtils {

	private static final String PREFERENCE_NAME = "overall";
	private static final String KEY_SERVICE_OFFSET = "service_offset";
	/** The offset with which GovSerFragment keeps its web view at the plain city_top margin. */
	private static final int DEFAULT_SERVICE_OFFSET = 10;

	private static OverAllDataUtils utils;
	private final Context context;

	private OverAllDataUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized static OverAllDataUtils getInstance(Context context) {
		if (utils == null) {
			utils = new OverAllDataUtils(context);
		}
		return utils;
	}

	/**
	 * Fetches the settings on a background thread and stores them when the answer is ok.
	 */
	public void startFromWeb() {
		new Thread("overall") {
			@Override
			public void run() {
				BaseResult result = new HttpRequestUtils().getOverAll();
				if (result != null && result.getResult() != null
						&& result.getResult().getErrorCode() == 0
						&& result.getData() instanceof AllParam) {
					AllParam allParam = (AllParam) result.getData();
					getPreferences().edit()
							.putInt(KEY_SERVICE_OFFSET, allParam.getServiceOffSet()).commit();
				}
			}
		}.start();
	}

	/**
	 * The gov service page's offset in dp, from the last answer.
	 */
	public int getServiceOffSet() {
		return getPreferences().getInt(KEY_SERVICE_OFFSET, DEFAULT_SERVICE_OFFSET);
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
