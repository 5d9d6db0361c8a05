/*
 * A ViewPager that logs the action code of each touch event at the dispatch, intercept and
 * handling stages, then leaves every decision to ViewPager.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendarex.utils.MLog;

public class MyOutterViewPager extends ViewPager {

	public MyOutterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All three overrides log the same message text, so the log does not tell the stages
		// apart; only the action code identifies the event.
		MLog.i("WWW outter onTouchEvent event=" + ev.getAction());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		MLog.i("WWW outter onTouchEvent event=" + ev.getAction());
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		MLog.i("WWW outter onTouchEvent event=" + ev.getAction());
		return super.onInterceptTouchEvent(ev);
	}
	
}
