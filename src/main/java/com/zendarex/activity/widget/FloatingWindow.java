package com.zendarex.activity.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A button that floats over an activity's content (the subscribe badge of an institution page).
 * It is set up as a builder: setView(view).setOnClickListener(listener).build() puts the view
 * into the activity's content frame, hidden; initGovViewPosition places it, setVisible shows or
 * hides it.
 */
public class FloatingWindow {

	/** The place on the institution page: bottom right, clear of the page's own bottom links. */
	private static final int GOV_MARGIN_RIGHT_DP = 16;
	private static final int GOV_MARGIN_BOTTOM_DP = 72;

	private final Activity activity;
	private View view;
	private View.OnClickListener onClickListener;

	public FloatingWindow(Activity activity) {
		this.activity = activity;
	}

	public FloatingWindow setView(View view) {
		this.view = view;
		return this;
	}

	public FloatingWindow setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
		return this;
	}

	public FloatingWindow build() {
		if (view != null && view.getParent() == null) {
			view.setOnClickListener(onClickListener);
			view.setVisibility(View.GONE);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
		return this;
	}

	public void initGovViewPosition() {
		if (view != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			float density = activity.getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.setMargins(0, 0, (int) (GOV_MARGIN_RIGHT_DP * density), (int) (GOV_MARGIN_BOTTOM_DP * density));
			view.setLayoutParams(params);
		}
	}

	public void setVisible(boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
