package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zendarex.gesture.ScrollGestureHelper;

/**
 * The caption panel of the photo set: once a ScrollGestureHelper is set, its vertical swipes go
 * to the helper, which raises or drops the panel.
 */
public class PictureGestureRelativeLayout extends RelativeLayout {

	private ScrollGestureHelper helper;

	public PictureGestureRelativeLayout(Context context) {
		super(context);
	}

	public PictureGestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHelper(ScrollGestureHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (helper != null) {
			return helper.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (helper != null) {
			return helper.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
