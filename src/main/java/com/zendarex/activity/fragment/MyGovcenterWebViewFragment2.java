/*
 * Hosts a pull-to-refresh WebView that loads the URL given in the "institution_url" argument and
 * keeps navigation on that URL's host. Same-host links load in place, with a cache mode chosen
 * from connectivity; all other links go to an external ACTION_VIEW activity. A pull-to-refresh
 * calls into JSManager, and the page's script bridge reports back through loadComplete, which
 * posts to the handler to end the refresh spinner. A load error, or a page finishing while
 * offline, shows an error layer; tapping it reloads the start URL.
 */
package com.zendarex.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshWebView;
import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.JSManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ForJsMethods;
import com.zendarex.utils.JSCallback;
import com.zendarex.utils.MLog;

public class MyGovcenterWebViewFragment2 extends Fragment implements
		JSCallback {

	private ProgressBar progressBar;
	private WebView mWebview;
	private String jumpUrl;
	private PullToRefreshWebView webview;
	private View error_lay;
	/**
	 * Built without a looper argument, it runs on the thread that creates the fragment; the
	 * message carries no data and only ends the refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MLog.s("gov::handleMessage");
			webview.onRefreshComplete();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.govwebview_layout2, container,
				false);
		// Requires an arguments Bundle; without one, getArguments() is null and this throws.
		jumpUrl = getArguments().getString("institution_url");
		initView(view);
		jumpToJump();
		return view;
	}

	private void initView(View view) {
		error_lay = view.findViewById(R.id.error_lay);
		// Hidden until a load fails or a page finishes while offline.
		error_lay.setVisibility(View.INVISIBLE);

		webview = (PullToRefreshWebView) view
				.findViewById(R.id.pulltorefreshwebview);
		webview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mWebview = webview.getRefreshableView();
		initWebView(view);

		error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap hides the error layer and retries the start URL.
				error_lay.setVisibility(View.GONE);
				jumpToJump();
			}

		});
	}

	public void initWebView(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);

		mWebview.setBackgroundColor(App.getInstance().getResources()
				.getColor(R.color.transparent));// 设置背景色
		mWebview.setHorizontalScrollBarEnabled(false);
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// drop the bridges the system WebView exposes to scripts
		mWebview.removeJavascriptInterface("accessibility");
		mWebview.removeJavascriptInterface("accessibilityTraversal");
		mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
		// Exposed to scripts as "ForJsMethods", with this fragment as the callback that receives
		// loadComplete.
		mWebview.addJavascriptInterface(new ForJsMethods(getActivity(),
				mWebview, this), "ForJsMethods");

		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameHostAsJumpUrl(url)) {
					// The cache mode is set before loading, so an offline navigation is served
					// from the cache only.
					setCacheModeByNetworkState();
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (ActivityNotFoundException e) {
						MLog.s("no activity for url::" + url);
					}
				}
				// Always returns true, so the WebView never loads a link by itself.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				MLog.s("-----onReceivedError::-" + description);
				MLog.s("------onReceivedError-::" + errorCode);

				// Any load error shows the error layer over the page.
				error_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If the device is offline when a page finishes, the error layer is shown even if
				// a cached page rendered.
				if (!CommonUtils.isNetworkConnected()) {
					error_lay.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			// 设置网页加载的进度条
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is removed; any lower value shows it with that progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				MLog.s("gov::onRefresh");
				// Only starts the refresh; the spinner stops when the page calls back into
				// loadComplete.
				JSManager.refreshGovCenter(mWebview);

			}
		});

	}

	@Override
	public void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	private void destroyWebView() {
	}

	/**
	 * Hosts are compared case-insensitively. An https target always passes; an http target passes
	 * only when the start URL is also http. For example, an https start URL and an http link on
	 * the same host return false and open externally.
	 */
	private boolean isSameHostAsJumpUrl(String url) {
		if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(url)) {
			return false;
		}
		Uri base = Uri.parse(jumpUrl);
		Uri target = Uri.parse(url);
		String baseHost = base.getHost();
		String baseScheme = base.getScheme();
		String targetScheme = target.getScheme();
		return baseHost != null
				&& baseHost.equalsIgnoreCase(target.getHost())
				&& ("https".equalsIgnoreCase(targetScheme)
						|| ("http".equalsIgnoreCase(targetScheme)
								&& "http".equalsIgnoreCase(baseScheme)));
	}

	private void jumpToJump() {
		MLog.s("------------跳转网页:" + jumpUrl);
		if (!TextUtils.isEmpty(jumpUrl)) {
			mWebview.loadUrl(jumpUrl);
		}
	}

	public void goBack() {
		if (mWebview != null) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				getActivity().finish();
			}
		}
	}

	public void setCacheMode(int mode) {
		// Writes the mode only when it differs from the current one.
		if (mWebview != null
				&& mWebview.getSettings().getCacheMode() != mode)
			mWebview.getSettings().setCacheMode(mode);
	}

	public void setCacheModeByNetworkState() {
		if (CommonUtils.isNetworkConnected()) {
			setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
	}

	public void setMyStyle() {
		// Restyling reloads the start URL.
		jumpToJump();
	}

	@Override
	public void loadComplete() {
		// The empty message only needs to reach the handler, which ends the refresh on its thread.
		Message message = new Message();
		handler.sendMessage(message);
	}

	@Override
	public void refreshComlete() {
		
	}

}
