/*
 * Hosts a WebView that always opens the bundled asset page gov/index.html. Whenever a page
 * finishes loading with a network present, it hands the "institution_url" argument to
 * JSLocalManager.init. The WebView is built in code and added to web_layout, with JavaScript, DOM
 * storage, a user-agent suffix and a ForLocalJsMethods bridge named "ForJsMethods"; cache mode
 * follows connectivity. The error layout appears on a load error or when a page finishes offline,
 * and tapping it reloads. onDestroy detaches and destroys the WebView, and goBack walks history
 * before finishing the activity.
 */
package com.zendarex.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.JSLocalManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ForLocalJsMethods;
import com.zendarex.utils.MLog;

/**
 * 
 * 政务webview模块
 * 
 */
public class LocalDetailFragment extends Fragment {

	/** 获取到的跳转链接 */
	private String jumpUrl;
	/** webview布局 */
	private RelativeLayout web_layout;
	/** 进度条 */
	private ProgressBar progressBar;
	/** 没网络页面 */
	private View error_lay;
	/** webview */
	private WebView mWebview;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (StyleManager.getInstance().isNightMode()) {
			view = inflater.inflate(R.layout.webview_layout_night, container, false);
		} else {
			view = inflater.inflate(R.layout.webview_layout, container, false);
		}
		// Needs non-null arguments. The URL is only stored here; it reaches the page through
		// onPageFinished, not through loadUrl.
		jumpUrl = getArguments().getString("institution_url");
		// 此处地址传递
		initView(view);
		// Must follow initView, because jumpToJump dereferences mWebview.
		jumpToJump();
		return view;
	}
	
	/** 初始化view */
	private void initView(View view) {
		error_lay = view.findViewById(R.id.error_lay);
		// INVISIBLE keeps the layout space; the retry click then uses GONE.
		error_lay.setVisibility(View.INVISIBLE);
		initWebView(view);
		error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_lay.setVisibility(View.GONE);
				jumpToJump();
			}
		});
	}
	
	/** 初始化webview */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(View view) {
		web_layout = (RelativeLayout) view.findViewById(R.id.web_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);
		if (mWebview == null) {
			mWebview = new WebView(getActivity());
		}
		// The WebView fills web_layout in both directions.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		StyleManager.getInstance().setBackgound(mWebview);
		web_layout.addView(mWebview, lp1);

		WebSettings websettings = mWebview.getSettings();
		String ua = websettings.getUserAgentString();
		// Appends to the existing agent string, so pages can spot the app while keeping the
		// platform string.
		websettings.setUserAgentString(ua + ";zendarex_android");
		websettings.setJavaScriptEnabled(true);
		websettings.setSaveFormData(false);
		websettings.setSavePassword(false);
		websettings.setSupportZoom(false);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setLoadsImagesAutomatically(true);
		websettings.setDomStorageEnabled(true);

		// Reads connectivity once, before the first load.
		setCacheModeByNetworkState();
		// Removes these three named JavaScript interfaces in case the platform added them, before
		// the app's own bridge is attached.
		mWebview.removeJavascriptInterface("accessibility");
		mWebview.removeJavascriptInterface("accessibilityTraversal");
		mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
		
		// Page scripts reach ForLocalJsMethods under the name "ForJsMethods".
		mWebview.addJavascriptInterface(new ForLocalJsMethods(getActivity(),mWebview), "ForJsMethods");
		
		mWebview.setWebViewClient(new SchemeWebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				MLog.s("-----onReceivedError::-" + description);
				MLog.s("------onReceivedError-::" + errorCode);
				
				// On a load error the retry layout replaces the progress bar.
				error_lay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			
            public void onPageFinished(WebView view, String url) { 
                super.onPageFinished(view, url); 
                
                // Connectivity is checked again when a page finishes. Offline shows the error
                // layout even if a cached page rendered; online passes jumpUrl to
                // JSLocalManager.init.
                if (!CommonUtils.isNetworkConnected()) {
                	error_lay.setVisibility(View.VISIBLE);
    				progressBar.setVisibility(View.GONE);
				}else {
					MLog.show("load  url=="+jumpUrl);
					JSLocalManager.init(mWebview, true, jumpUrl);
				}
            } 

		});
		
		mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	// At 100 the bar hides; any lower value, such as 40, shows the bar at that value.
            	if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
                super.onProgressChanged(view, newProgress);
            }
        });
		
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	@Override
	public void onDestroy() {
		// The WebView is released before the fragment's own teardown.
		destroyWebView();
		super.onDestroy();
	}

	/** 清除webview */
	private void destroyWebView() {
		// removeAllViews detaches the WebView before destroy; nulling it lets initWebView build a
		// new one.
		if (mWebview != null && web_layout != null) {
			web_layout.removeAllViews();
			mWebview.destroy();
			mWebview = null;
		}
	}

	/** 跳转到指定网页 */
	private void jumpToJump() {
		MLog.show("------------跳转网页:"+ "file:///android_asset/gov/index.html");
		// Always loads the same asset, whatever jumpUrl holds; both the retry click and setMyStyle
		// reload it.
		mWebview.loadUrl("file:///android_asset/gov/index.html");
	}
	
	/** 公共方法-webview返回键 */
	public void goBack() {
		if (mWebview != null) {
			// With no history left, back finishes the host activity.
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				getActivity().finish();
			}
		}
	}
	
	/** 设置当前是否有缓存模式启动--cache mode: LOAD_DEFAULT or LOAD_CACHE_ONLY */
	public void setCacheMode(int mode) {
		// Writes the setting only when it differs from the current mode.
		if (mWebview != null && mWebview.getSettings().getCacheMode() != mode) {
			mWebview.getSettings().setCacheMode(mode);
		}
	}

	/** 依据网络状态设置缓存情况 */
	public void setCacheModeByNetworkState() {
		boolean NetworkConnected = CommonUtils.isNetworkConnected();
		if (NetworkConnected) {
			setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// Offline, LOAD_CACHE_ONLY serves cached content only and never fetches.
			setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
	}
	
	/** 设置样式 */
	public void setMyStyle() {
		// Only reloads the page; the night or day layout chosen in onCreateView stays until the
		// view is recreated.
		jumpToJump();
	}
}
