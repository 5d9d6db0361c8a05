package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A column whose first child (the up view, e.g. a room's header) slides in and out above the
 * others: the bar given to setView_bar, then the down view, which takes the remaining height.
 * The up view is hidden, shown to the position controller's baseline (half), or shown to its
 * up baseline (all). While scrolling is allowed, a vertical drag that starts on the bar hides
 * the up view (upwards) or shows more of it (downwards); a drag up in the down view hides it
 * too unless the callback reports a conflict there.
 */
public class ProPullScrollView extends ViewGroup {

	/** Tells whether the down view needs its own vertical drags. */
	public interface ResolveConflictCallBack {
		boolean isUpViewHasConflict();
	}

	/** The shown heights of the up view, in pixels: all (up baseline) and half (baseline). */
	public interface PositionController {
		int getUpBaseline();

		int getBaseline();
	}

	public interface OnStateChangeListener {
		void onShowHalf();

		void onShowAll();

		void onHide();
	}

	private static final int STATE_HIDE = 0;
	private static final int STATE_HALF = 1;
	private static final int STATE_ALL = 2;

	private int state = STATE_HALF;
	private View viewBar;
	private boolean canScroll = true;
	private ResolveConflictCallBack conflictCallBack;
	private PositionController positionController;
	private OnStateChangeListener onStateChangeListener;

	private final int touchSlop;
	private float downY;
	private boolean downOnBar;
	private boolean dragging;

	public ProPullScrollView(Context context) {
		this(context, null);
	}

	public ProPullScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProPullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setView_bar(View viewBar) {
		this.viewBar = viewBar;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setDownViewConflictCallBack(ResolveConflictCallBack callBack) {
		this.conflictCallBack = callBack;
	}

	public void setPositionController(PositionController controller) {
		this.positionController = controller;
		requestLayout();
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.onStateChangeListener = listener;
	}

	public void hide() {
		setState(STATE_HIDE);
	}

	public void showHalf() {
		setState(STATE_HALF);
	}

	private void showAll() {
		setState(STATE_ALL);
	}

	/** Moves to the state and tells the listener, also when the state was already that one. */
	private void setState(int newState) {
		state = newState;
		requestLayout();
		if (onStateChangeListener == null) {
			return;
		}
		if (newState == STATE_HIDE) {
			onStateChangeListener.onHide();
		} else if (newState == STATE_HALF) {
			onStateChangeListener.onShowHalf();
		} else {
			onStateChangeListener.onShowAll();
		}
	}

	/** How much of the up view shows in the current state. */
	private int shownHeight(int upHeight) {
		if (state == STATE_HIDE || positionController == null) {
			return state == STATE_HIDE ? 0 : upHeight;
		}
		int shown = positionController.getBaseline();
		if (state == STATE_ALL) {
			shown = Math.max(shown, positionController.getUpBaseline());
		}
		return Math.max(0, Math.min(shown, upHeight));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int count = getChildCount();
		int used = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				used += shownHeight(child.getMeasuredHeight());
			} else if (i == count - 1) {
				child.measure(childWidthSpec,
						MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
			} else {
				child.measure(childWidthSpec, getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.AT_MOST), 0,
						child.getLayoutParams().height));
				used += child.getMeasuredHeight();
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childHeight = child.getMeasuredHeight();
			if (i == 0) {
				// Only the lower part of the up view shows; the rest lies above the top edge.
				int shown = shownHeight(childHeight);
				child.layout(0, shown - childHeight, width, shown);
				y = shown;
			} else {
				child.layout(0, y, width, y + childHeight);
				y += childHeight;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downOnBar = viewBar != null && viewBar.getVisibility() == VISIBLE
					&& downY >= viewBar.getTop() && downY < viewBar.getBottom();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (canScroll && Math.abs(dy) > touchSlop) {
				boolean downViewDragUp = !downOnBar && dy < 0 && state != STATE_HIDE
						&& (conflictCallBack == null || !conflictCallBack.isUpViewHasConflict());
				dragging = downOnBar || downViewDragUp;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			dragging = false;
			float dy = ev.getY() - downY;
			if (dy < 0) {
				hide();
			} else if (dy > 0) {
				if (state == STATE_HIDE) {
					showHalf();
				} else {
					showAll();
				}
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
		}
		return true;
	}
}
