/*
 * Animates a view's height with a ValueAnimator that writes each step into the view's layout
 * params. The start is the laid-out height or, before layout, the pixel height set in the params,
 * and collapse clamps its target at 0. It also slides a title bar by its own height with view
 * animations, setting GONE once the hide ends and VISIBLE before the show starts.
 */
package com.zendarex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Height animations for folding layouts, and the slide of the video title bar.
 */
public class AnimUtils {

	private static final int TITLE_BAR_DURATION = 300;

	/** Grows the view's height by distance pixels over duration ms. */
	public static void expand(View view, int duration, int distance, Interpolator interpolator,
			Animator.AnimatorListener listener) {
		int start = currentHeight(view);
		animateHeight(view, start, start + distance, duration, interpolator, listener);
	}

	/** Shrinks the view's height by distance pixels (not below 0) over duration ms. */
	public static void collapse(View view, int duration, int distance, Interpolator interpolator,
			Animator.AnimatorListener listener) {
		int start = currentHeight(view);
		// Height 80 collapsed by 200 animates to 0, not to -120, which is not a pixel height.
		animateHeight(view, start, Math.max(0, start - distance), duration, interpolator, listener);
	}

	private static int currentHeight(View view) {
		// getHeight is 0 before layout, so the params are used instead; MATCH_PARENT and
		// WRAP_CONTENT are negative and give 0. For example, a WRAP_CONTENT view expanded by 120
		// animates from 0 to 120.
		if (view.getHeight() > 0)
			return view.getHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return lp != null && lp.height > 0 ? lp.height : 0;
	}

	private static void animateHeight(final View view, int from, int to, int duration,
			Interpolator interpolator, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		// ValueAnimator rejects a negative duration with an exception, so it is clamped to 0.
		animator.setDuration(Math.max(0, duration));
		if (interpolator != null)
			animator.setInterpolator(interpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if (lp != null) {
					lp.height = (Integer) animation.getAnimatedValue();
					// Changing lp.height alone does not relayout; setLayoutParams requests the new
					// layout on each step.
					view.setLayoutParams(lp);
				}
			}
		});
		if (listener != null)
			animator.addListener(listener);
		animator.start();
	}

	/** Slides the title bar up out of sight, then makes it GONE. */
	public static void hideVideoTitleBar(final View titleBar, Context context) {
		if (titleBar.getVisibility() != View.VISIBLE)
			return;
		// Moves from its place to one full own height above it, out of sight.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		anim.setDuration(TITLE_BAR_DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation only moves the drawing and then reverts, so without GONE the
				// bar would jump back once the slide ends.
				titleBar.setVisibility(View.GONE);
			}
		});
		titleBar.startAnimation(anim);
	}

	/** Makes the title bar VISIBLE and slides it down into place. */
	public static void showVideoTitleBar(View titleBar) {
		if (titleBar.getVisibility() == View.VISIBLE)
			return;
		// A view that is not VISIBLE is not drawn, so its animation would not show.
		titleBar.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(TITLE_BAR_DURATION);
		titleBar.startAnimation(anim);
	}
}
