package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ForJsMethods;
import com.zendarex.utils.IntentUtils;
import com.zendarex.utils.MLog;

/**
 * A web page opened from a news_link "31|url" (the cover ad's link): the url comes as
 * "articleid". The title bar shows the page's title; back steps back through the
 * page's history before it closes the screen. The page may open articles and other pages through
 * "ForJsMethods".
 */
public class LoadingAdWebActivity extends MActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		String url = getIntent().getStringExtra("articleid");
		MLog.s("LoadingAdWebActivity url:" + url);
		if (CheckUtils.isNoEmptyStr(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.ad_web, null);
		RelativeLayout webLayout = (RelativeLayout) view.findViewById(R.id.web_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);
		webView = new WebView(this);
		webLayout.addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		webView.addJavascriptInterface(new ForJsMethods(this, webView), "ForJsMethods");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages on the ad page's host stay here with the script bridge; other links
				// go to the browser.
				if (SchemeWebViewClient.isSameHost(getIntent().getStringExtra("articleid"), url)) {
					view.loadUrl(url);
				} else {
					IntentUtils.callSystemBrowser(url, "", LoadingAdWebActivity.this);
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitle(title);
			}
		});
		return view;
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
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
