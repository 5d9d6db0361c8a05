package com.zendarex.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.LocalDetailActivity;

/**
 * The Java object that the government page (assets gov/index.html) reaches under the name
 * "ForJsMethods": the hall opens an institution's page, an institution's page opens one of its
 * articles by news_link. Page calls arrive on the web view's own thread; the screens are started
 * on the main thread.
 */
public class ForLocalJsMethods {

	private final Activity activity;

	/** webView is the page's view; the calls need only the screen. */
	public ForLocalJsMethods(Activity activity, WebView webView) {
		this.activity = activity;
	}

	/** Opens the page of an institution, as a row of the institution list does. */
	@JavascriptInterface
	public void openInstitution(final String id, final String name, final String url) {
		if (activity == null || CheckUtils.isEmptyStr(id)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, LocalDetailActivity.class);
				intent.putExtra("institution_id", id);
				intent.putExtra("institution_name", name);
				intent.putExtra("institution_url", url);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			}
		});
	}

	/** Opens an article as a list row would: news_link is "code|rest" (DetailsDispatcher). */
	@JavascriptInterface
	public void openDetail(final String newsLink, final String categoryId, final String articleType,
			final String title) {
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
}
