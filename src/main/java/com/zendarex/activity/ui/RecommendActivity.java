package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendarex.activity.R;
import com.zendarex.activity.controller.RecommendController;

/**
 * The recommend page: RecommendController fetches its title and address and loads it into the
 * web view, or shows the empty view when the server has none.
 */
public class RecommendActivity extends MActivity {

	private WebView webView;
	private View nullView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.search_recommend_title);
		new RecommendController(this).getData();
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.recommend_layout, null);
		webView = (WebView) view.findViewById(R.id.recommend_webview);
		nullView = view.findViewById(R.id.recommend_null_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links of the page open in this view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		return view;
	}

	public WebView getWebView() {
		return webView;
	}

	public View getNullView() {
		return nullView;
	}

	@Override
	protected void back() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// The view stays referenced: an answer arriving later may still set its visibility.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
