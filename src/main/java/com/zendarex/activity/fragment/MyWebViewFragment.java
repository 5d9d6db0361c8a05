/*
 * Shows one web page in a fragment, with the URL taken from the "institution_url" argument and a
 * night or day layout chosen by StyleManager. onCreateView reads the URL, then initView sets up
 * the error overlay and builds the WebView, then jumpToJump loads the page. That order is required
 * because jumpToJump uses the WebView that initWebView creates. Links on the same host as the
 * start URL load here after the cache mode is set from network state, and links to other hosts
 * open in the system browser. goBack steps back through history or finishes the host activity, and
 * onDestroy detaches and destroys the WebView.
 */
package com.zendarex.activity.fragment;

import android.os.Bundle;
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
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ForJsMethods;
import com.zendarex.utils.IntentUtils;
import com.zendarex.utils.MLog;

public class MyWebViewFragment extends Fragment {
	/**
	 * Start URL, also used as the host reference that decides which links stay inside this
	 * WebView; when it is null or empty, jumpToJump loads nothing and the page stays blank.
	 */
	private String jumpUrl;
    private WebView mWebview;
    private RelativeLayout web_layout;
    private ProgressBar progressBar;
    /**
     * Retry overlay, shown by onReceivedError or by a page that finishes while offline; tapping it
     * hides it and reloads jumpUrl.
     */
    private View error_lay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view;
        if (StyleManager.getInstance().isNightMode()) {
        	view = inflater.inflate(R.layout.webview_layout_night, container, false);
        }else {
        	view = inflater.inflate(R.layout.webview_layout, container, false);
        }
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced directly here.
        jumpUrl = getArguments().getString("institution_url");
        initView(view);
        jumpToJump();
		return view;
    }

    private void initView(View view) {
        error_lay = view.findViewById(R.id.error_lay);
        error_lay.setVisibility(View.INVISIBLE);
    	initWebView(view);
    	error_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is hidden before reloading so that a new failure can show it again.
				error_lay.setVisibility(View.GONE);
				jumpToJump();
			}
		});
    }

    public void initWebView(View view) {
        web_layout = (RelativeLayout) view.findViewById(R.id.web_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);
        // An existing WebView is reused when the view is rebuilt while the fragment lives;
        // onDestroy nulls it so that a later call builds a new one.
        if (mWebview == null) {
            mWebview = new WebView(getActivity());
        }
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        StyleManager.getInstance().setBackgound(mWebview);
        // A reused WebView may still sit in the old layout, and addView throws
        // IllegalStateException for a view that already has a parent.
        if (mWebview.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        }
        web_layout.addView(mWebview, lp1);
        android.webkit.WebSettings websettings = mWebview.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSaveFormData(false);
        websettings.setSavePassword(false);
        websettings.setSupportZoom(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);
        websettings.setDomStorageEnabled(true);
        // 移除系统默认暴露给网页的JS接口
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        // Page scripts reach ForJsMethods under the name "ForJsMethods", so only same-host pages
        // are kept in this WebView.
        mWebview.addJavascriptInterface(new ForJsMethods(getActivity(), mWebview), "ForJsMethods");
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages on jumpUrl's host stay here with the script bridge; other links go
                // to the browser.
                if (SchemeWebViewClient.isSameHost(jumpUrl, url)) {
                    // The cache mode is chosen before each in-app load, so a link followed while
                    // offline is read only from the cache.
                    setCacheModeByNetworkState();
                    view.loadUrl(url);
                } else {
                    IntentUtils.callSystemBrowser(url, "", getActivity());
                }
                // Returning true in both branches tells the WebView that the app handled the URL
                // itself.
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
                // The overlay stays visible until the user taps it; a later page finish does not
                // hide it.
                error_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any page that completes while the device is offline also shows the overlay, even
                // when no load error was reported.
                if (!CommonUtils.isNetworkConnected()) {
                    error_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shows the current percentage; for
                // example, 40 makes it visible at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        // web_layout is null if onCreateView never ran, and in that case nothing is torn down.
        if (mWebview != null && web_layout != null) {
            // The WebView is detached from its parent before destroy() is called.
            web_layout.removeAllViews();
            mWebview.destroy();
            // Clearing the field makes goBack and setCacheMode do nothing after destruction.
            mWebview = null;
        }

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
                // With no history left, back finishes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        }
    }
    
    /**
     * 修改缓存模式。
     * 
     * @param mode
     */
    public void setCacheMode(int mode) {
        // The setting is written only when it differs, and nothing happens once the WebView is
        // destroyed.
        if (mWebview != null && mWebview.getSettings().getCacheMode() != mode) {
            mWebview.getSettings().setCacheMode(mode);
        }
    }
	
    /**
     * 根据网络状态，修改缓存模式。
     */
    public void setCacheModeByNetworkState() {
        // When connected, the mode is LOAD_DEFAULT; when offline, LOAD_CACHE_ONLY serves stored
        // pages without touching the network.
        if (CommonUtils.isNetworkConnected()) {
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
    }

	public void setMyStyle() {
		// This reloads the start URL into the current WebView without inflating a layout for the
		// new style.
		jumpToJump();
	}
}
