package com.zendarex.activity.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.Alipay.PayManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

public class PayActivity extends MActivity {
	private WebView webView;
	/**
	 * Intent extra key that getData reads the starting URL from.
	 */
	public final static String TYPE_URL = "url";
	private LinearLayout mWeb_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBackBtn();
		hideNextBtn();
		hideTitleView();
		initViews();
		gestureDetector = null;
		getData();
	}

	private void initViews() {
		mWeb_lay = (LinearLayout) findViewById(R.id.web_lay);
		// Builds the view only if none exists.
		if (webView == null) {
			webView = new WebView(this);
			webView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mWeb_lay.addView(webView, lp1);
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSaveFormData(false);
		websettings.setSavePassword(false);
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setLightTouchEnabled(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		// Network images stay blocked until onPageFinished turns them back on.
		websettings.setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染
		websettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// isOk is true only when the URL was loaded here by loadUrl; the pay and finish
				// branches return false.
				boolean isOk = false;
				MLog.s("WebView::" + url);
				if (url.startsWith("https://lifeexprod.alipay.com/h5/partnerpay.htm")) {
					PayManager.doPay(url, PayActivity.this);
				} else if (url.equals("action://finish")) {
					// 点击支付页面完成按钮，结束当前页
					finshAct();
				} else {
					view.loadUrl(url);
					isOk = true;
				}
				return isOk;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of continuing.
				handler.cancel();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.getSettings().setBlockNetworkImage(false);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

		});
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@Override
	protected void back() {
		// Back and the system back key both route through goBack, so web history is used first.
		goBack();
	}

	public void goBack() {
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finshAct();
			}
		}
	}

	@Override
	protected void next() {
		finshAct();
	}

	/**
	 * Calls the base class's back directly; the overridden back would loop back into goBack.
	 */
	private void finshAct() {
		super.back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its layout before destroy, and all of this runs before the
		// base class tears down.
		destroyWebView();
		super.onDestroy();
	}

	public void destroyWebView() {
		if (mWeb_lay != null && webView != null) {
			mWeb_lay.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.pay_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	private void getData() {
		String url = getIntent().getStringExtra(TYPE_URL);
		MLog.s("LoadingAdWebActivity.JUMP_URL:::" + url);
		// Nothing loads when the extra is missing or empty, which leaves a blank page.
		if (webView != null && CheckUtils.isNoEmptyStr(url)) {
			loadUrl(webView, url);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	private void loadUrl(WebView webView, String url) {
		// Exceptions from loading are logged instead of reaching the caller.
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			MLog.s("有异常");
			MLog.printStackTrace(e);
		}
	}
}
