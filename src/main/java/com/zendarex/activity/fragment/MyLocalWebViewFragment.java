/*
 * Shows one web page inside a page of the app and rebuilds it on demand. onCreateView picks the
 * day or night layout, reads the address from the arguments, builds the WebView through initView
 * and initWebView, and loads the address with jumpToJump. The error panel's tap and setMyStyle
 * load the same address again. The WebView outlives its view: onDestroyView only detaches it from
 * the layout, while onDestroy destroys it and clears the field.
 */
package com.zendarex.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ForLocalJsMethods;
import com.zendarex.utils.MLog;

/**
 * The government hall (政务大厅): the page of the argument "institution_url" (the bundled
 * gov/index.html when the hall has no address of its own) in a WebView, with the page bridge
 * ForLocalJsMethods under the name "ForJsMethods". setMyStyle reloads the page in the current
 * day or night colours.
 */
public class MyLocalWebViewFragment extends Fragment {

	private String jumpUrl;
	private WebView mWebview;
	private RelativeLayout web_layout;
	private ProgressBar progressBar;
	private View error_lay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (StyleManager.getInstance().isNightMode()) {
			view = inflater.inflate(R.layout.webview_layout_night, container, false);
		} else {
			view = inflater.inflate(R.layout.webview_layout, container, false);
		}
		// With no arguments or no such key, jumpUrl stays null and jumpToJump then loads nothing.
		jumpUrl = getArguments() == null ? null : getArguments().getString("institution_url");
		initView(view);
		jumpToJump();
		return view;
	}

	private void initView(View view) {
		error_lay = view.findViewById(R.id.error_lay);
		// Hidden until the client below reports a load error; a tap hides it and loads the address
		// again.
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

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View view) {
		web_layout = (RelativeLayout) view.findViewById(R.id.web_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);
		// The WebView is kept across view rebuilds, so a second onCreateView reuses it;
		// onDestroyView removed it from the old layout, which lets it be added to the new one.
		if (mWebview == null) {
			mWebview = new WebView(getActivity());
		}
		StyleManager.getInstance().setBackgound(mWebview);
		web_layout.addView(mWebview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		WebSettings websettings = mWebview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSupportZoom(false);
		websettings.setLoadsImagesAutomatically(true);
		websettings.setDomStorageEnabled(true);
		// Chosen once here: online uses the normal cache rules, offline loads only from the cache.
		setCacheModeByNetworkState();
		// Removes any interfaces under these three names before the bridge is added under its own
		// name.
		mWebview.removeJavascriptInterface("accessibility");
		mWebview.removeJavascriptInterface("accessibilityTraversal");
		mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebview.addJavascriptInterface(new ForLocalJsMethods(getActivity(), mWebview), "ForJsMethods");
		// SchemeWebViewClient keeps only links on the shown page's host here with the script bridge.
		mWebview.setWebViewClient(new SchemeWebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MLog.s("MyLocalWebViewFragment onReceivedError " + errorCode + " " + description);
				// The retry panel is shown over the page and the progress bar is hidden.
				error_lay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown with each partial value, for example 40 and then 75, and hidden
				// once the page reports 100.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onDestroyView() {
		if (web_layout != null) {
			// Detaches the kept WebView so it has no parent when the next view adds it.
			web_layout.removeAllViews();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mWebview != null) {
			mWebview.destroy();
			mWebview = null;
		}
		super.onDestroy();
	}

	private void jumpToJump() {
		MLog.s("MyLocalWebViewFragment load " + jumpUrl);
		// After onDestroy the field is null, so a late call loads nothing.
		if (mWebview != null && !TextUtils.isEmpty(jumpUrl)) {
			mWebview.loadUrl(jumpUrl);
		}
	}

	private void setCacheModeByNetworkState() {
		mWebview.getSettings().setCacheMode(CommonUtils.isNetworkConnected() ? WebSettings.LOAD_DEFAULT
				: WebSettings.LOAD_CACHE_ONLY);
	}

	/** Repaints the page in the current mode; does nothing before the page's view exists. */
	public void setMyStyle() {
		if (mWebview != null) {
			StyleManager.getInstance().setBackgound(mWebview);
			jumpToJump();
		}
	}
}
