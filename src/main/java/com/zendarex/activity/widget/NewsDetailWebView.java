package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the article page (assets/new_detail/index.html), built by the article screen.
 */
public class NewsDetailWebView extends WebView {

	public NewsDetailWebView(Context context) {
		super(context);
	}

	public NewsDetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
