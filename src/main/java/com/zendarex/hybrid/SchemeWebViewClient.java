package com.zendarex.hybrid;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendarex.utils.IntentUtils;

/**
 * The WebViewClient of the app's pages: web addresses (http, https, file, javascript, about,
 * data) load in the WebView itself, an http or https one only on the shown page's host; any other
 * address (another site, tel:, mailto:, sms:, an app's own scheme) goes to the app on the device
 * that handles it, away from the page's script bridge.
 */
public class SchemeWebViewClient extends WebViewClient {

	private static final String[] WEB_SCHEMES = { "http", "https", "file", "javascript", "about",
			"data" };

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		if (scheme == null) {
			return false;
		}
		for (String web : WEB_SCHEMES) {
			if (web.equalsIgnoreCase(scheme)) {
				if (!scheme.toLowerCase().startsWith("http") || isSameHost(view.getUrl(), url)) {
					return false;
				}
				break;
			}
		}
		IntentUtils.callSystemBrowser(url, "", view.getContext());
		return true;
	}

	/** Whether url is on pageUrl's host, ignoring case; false when either has none. */
	public static boolean isSameHost(String pageUrl, String url) {
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}
}
