package com.zendarex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link to a browser outside the app.
 */
public class IntentUtils {

	/**
	 * Opens url with ACTION_VIEW. A non-empty browserPackage limits the choice to that app.
	 */
	public static void callSystemBrowser(String url, String browserPackage, Context context) {
		if (CheckUtils.isEmptyStr(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		if (CheckUtils.isNoEmptyStr(browserPackage)) {
			intent.setPackage(browserPackage);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MLog.printStackTrace(e);
		}
	}
}
