package com.zendarex.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.AdWebActivity;

/**
 * The Java object that in-app pages reach under the name "ForJsMethods": the page reports that it
 * finished loading or refreshing (to the JSCallback, when there is one), and opens an article by
 * its news_link or a web page inside the app. Page calls arrive on the web view's own thread; the
 * screen changes are made on the main thread.
 */
public class ForJsMethods {

	private Activity activity;
	private JSCallback callback;

	public ForJsMethods(Activity activity, WebView webView) {
		this(activity, webView, null);
	}

	/** webView is the page's view; the calls need only the screen. */
	public ForJsMethods(Activity activity, WebView webView, JSCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@JavascriptInterface
	public void loadComplete() {
		if (callback != null) {
			callback.loadComplete();
		}
	}

	@JavascriptInterface
	public void refreshComlete() {
		if (callback != null) {
			callback.refreshComlete();
		}
	}

	/** Opens an item as a list row would: news_link is "code|rest" (DetailsDispatcher). */
	@JavascriptInterface
	public void openDetail(final String newsLink, final String categoryId,
			final String articleType, final String title) {
		if (activity == null || CheckUtils.isEmptyStr(newsLink)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DetailsDispatcher.doJump(activity, categoryId, newsLink, articleType, title, null);
			}
		});
	}

	/** Opens url in the app's web page screen. */
	@JavascriptInterface
	public void openUrl(final String url) {
		if (activity == null || CheckUtils.isEmptyStr(url)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, AdWebActivity.class);
				intent.putExtra(AdWebActivity.JUMP_URL, url);
				activity.startActivity(intent);
			}
		});
	}
}
