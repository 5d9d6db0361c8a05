package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling to an OnScrollListener: every offset, reaching
 * either end, and the scroll coming to rest.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	/** Told about the scroll view's scrolling. */
	public interface OnScrollListener {
		void onScrollToRight();

		void onScrollToLeft();

		void onScrollStoped();

		void onScroll(int scroll);
	}

	/** A scroll counts as stopped when the offset has not changed for this long. */
	private static final int STOP_CHECK_DELAY = 100;

	private OnScrollListener onScrollListener;
	private int lastCheckedX = -1;

	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == lastCheckedX) {
				lastCheckedX = -1;
				if (onScrollListener != null) {
					onScrollListener.onScrollStoped();
				}
			} else {
				lastCheckedX = getScrollX();
				postDelayed(this, STOP_CHECK_DELAY);
			}
		}
	};

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScroll(l);
		if (l <= 0) {
			onScrollListener.onScrollToLeft();
		} else if (getChildCount() > 0 && l + getWidth() >= getChildAt(0).getWidth()) {
			onScrollListener.onScrollToRight();
		}
		if (lastCheckedX < 0) {
			lastCheckedX = l;
			postDelayed(stopCheck, STOP_CHECK_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(stopCheck);
		lastCheckedX = -1;
		super.onDetachedFromWindow();
	}
}
