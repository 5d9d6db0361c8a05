package com.zendarex.manager;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.NewsGroup;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.utils.MLog;

/**
 * Keeps the focus images of the home carousel (GET views/focusimg), fetched once at start-up off
 * the main thread, for the home and news list templates.
 */
public class FocusImgManager {

	private static FocusImgManager manager = null;

	private volatile NewsGroup focusData;

	public synchronized static FocusImgManager getInstance() {
		if (manager == null) {
			manager = new FocusImgManager();
		}
		return manager;
	}

	/**
	 * Starts the fetch on a background thread. A failed fetch keeps what was there.
	 */
	public void getFocusDataByWeb() {
		new Thread("focus-img") {
			@Override
			public void run() {
				BaseResult result = new HttpRequestUtils().getFocusData();
				if (result != null && result.getResult() != null
						&& result.getResult().getErrorCode() == 0
						&& result.getData() instanceof NewsGroup) {
					focusData = (NewsGroup) result.getData();
				} else {
					MLog.i("getFocusDataByWeb no focus data");
				}
			}
		}.start();
	}

	/**
	 * The carousel group, or null while nothing has been fetched.
	 */
	public NewsGroup getFocusData() {
		return focusData;
	}
}
