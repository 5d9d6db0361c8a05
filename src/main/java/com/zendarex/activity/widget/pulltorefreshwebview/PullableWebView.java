package com.zendarex.activity.widget.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView inside a PullToRefreshLayout: it can be pulled down at the top of its page and up
 * at the bottom, each only while enabled (both are, at first).
 */
public class PullableWebView extends WebView implements Pullable {

	/** How far scrollToPx moves the page, in dp. */
	private static final int LOAD_MORE_SCROLL_DP = 50;

	private boolean enablePullDown = true;
	private boolean enablePullUp = true;

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnablePullDown(boolean enable) {
		enablePullDown = enable;
	}

	public void setEnablePullUp(boolean enable) {
		enablePullUp = enable;
	}

	@Override
	public boolean canPullDown() {
		return enablePullDown && getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		return enablePullUp
				&& getScrollY() >= computeVerticalScrollRange() - computeVerticalScrollExtent();
	}

	/** Moves the page up a little, so that what was just added below comes into sight. */
	public void scrollToPx() {
		float density = getResources().getDisplayMetrics().density;
		scrollBy(0, (int) (LOAD_MORE_SCROLL_DP * density));
	}
}
