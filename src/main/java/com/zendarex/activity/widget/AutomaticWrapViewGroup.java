/*
 * Places children in wrapping rows using the same walk in onMeasure and onLayout, so both must
 * break rows by the same rule or children land outside the measured size. Children that are GONE
 * take no space and add no gap.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the width (the hot search words, for example), with a gap of SPACING_DP between children and
 * rows.
 */
public class AutomaticWrapViewGroup extends ViewGroup {

	private static final int SPACING_DP = 8;
	/**
	 * Gap in pixels, from SPACING_DP times the screen density, e.g. 8 dp at density 2 gives 16 px.
	 */
	private final int spacing;

	public AutomaticWrapViewGroup(Context context) {
		this(context, null);
	}

	public AutomaticWrapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A child moves to a new row only if the row already holds one, so a child wider than
			// the row sits alone on its own row and is not wrapped again.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			// Subtracting spacing drops the trailing gap, so widest is the right edge of the
			// widest row.
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingBottom();
		// With no width limit the group takes its widest row plus right padding, otherwise the
		// given width; height is padding plus rows and gaps, e.g. rows 40 and 30 high with a 16 px
		// gap and no padding give 86.
		setMeasuredDimension(
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widest + getPaddingRight() : width,
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The same wrap rule as onMeasure, applied to the measured sizes, so rows match what was
		// measured.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
