/*
 * Hosts a WebView for a service page whose address arrives in the "articleid" extra.
 * MActivity.onCreate calls getCenterView first, which finds the web container, progress bar and
 * error layer; initWebView then builds the WebView into that container, and load() fetches the
 * url. The chrome client drives the progress bar, a load error shows the error layer, and tapping
 * that layer loads the same url again. onDestroy takes the WebView out of the layout and destroys
 * it.
 */
package com.zendarex.activity.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

/**
 * A life service (便民服务) page: the web page whose address comes in the extra "articleid" (the
 * part of a news_link "32|url" after the code, or a link of the city-service page). Links open
 * in the same page; back steps back through the page's history first.
 */
public class LifeServiceActivity extends MActivity {

	private WebView webView;
	private RelativeLayout web_layout;
	private ProgressBar progressBar;
	private View error_lay;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.gov_life_service);
		// A null or empty url makes load() do nothing, so the page stays blank and no error layer
		// appears.
		url = getIntent().getStringExtra("articleid");
		// This needs web_layout and error_lay, which getCenterView has already set during
		// super.onCreate.
		initWebView();
		load();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = new WebView(this);
		StyleManager.getInstance().setBackgound(webView);
		web_layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link loads in this same WebView, and returning true keeps it from
				// being handed to another app, so the page's history grows and back() can walk it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MLog.s("LifeServiceActivity onReceivedError " + errorCode + " " + description);
				// The error layer stays up until it is tapped, and the progress bar is hidden so
				// the two do not show together.
				error_lay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress at 40 shows the bar at 40; progress at 100 hides it.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		error_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error layer is hidden before the retry; a second failure shows it again.
				error_lay.setVisibility(View.INVISIBLE);
				load();
			}
		});
	}

	private void load() {
		if (CheckUtils.isNoEmptyStr(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void back() {
		// webView is null after onDestroy, so back() then goes straight to the base behaviour.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.back();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy() is called on it.
			web_layout.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// The night or day layout is chosen once, by isNightMode at the time the screen is built.
		View view = inflater.inflate(isNightMode ? R.layout.webview_layout_night : R.layout.webview_layout, null);
		web_layout = (RelativeLayout) view.findViewById(R.id.web_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);
		error_lay = view.findViewById(R.id.error_lay);
		error_lay.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	protected View getBottomView() {
		return null;
	}
}
