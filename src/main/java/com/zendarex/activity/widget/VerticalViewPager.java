package com.zendarex.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that turns its pages vertically: each page is moved from the horizontal slot the
 * ViewPager gives it to the vertical one, and touch moves are read with x and y swapped, so an
 * upward swipe shows the next page. Children still get the touches in their own coordinates.
 * Its OnPageChangeListener, setAdapter, getAdapter and setCurrentItem are the ViewPager's.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Puts a page at (0, position * height) instead of (position * width, 0). */
	private static class VerticalPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				// Pages away from the screen are hidden.
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}

	/** The event with x and y scaled onto each other's axis and swapped. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width == 0 || height == 0) {
			return ev;
		}
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	/** Its pages turn vertically, so a sideways swipe is left to the views around it. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Put the coordinates back for the children.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
