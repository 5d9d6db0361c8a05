package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll by itself: it is as tall as all its rows, so it can sit inside a
 * ScrollView, which scrolls it with the rest of the page.
 */
public class DisableScrollListView extends ListView {

	public DisableScrollListView(Context context) {
		super(context);
	}

	public DisableScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the list measure every row.
		int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, allRows);
	}
}
