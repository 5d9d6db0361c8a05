/*
 * Raises and drops a picture layout with animations driven by vertical drags. After addHelper
 * registers the helper with the layout, onInterceptTouchEvent and onTouchEvent record startY on
 * ACTION_DOWN and pass moves to onActionMove, which starts at most one animation per gesture.
 * doRaiseAnimation first calls measure to compute distance, the height change clamped to a share
 * of the screen, then expands the layout with a small bounce; doDropAnimation collapses it by the
 * same distance. The flags isRaising, isDroping, isRaised and canShowNextAnimation are shared
 * between touch handling and animation callbacks, so moves are ignored while an animation runs.
 */
package com.zendarex.gesture;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.zendarex.activity.widget.PictureGestureRelativeLayout;
import com.zendarex.activity.widget.PictureGestureScrollView;
import com.zendarex.utils.AnimUtils;
import com.zendarex.utils.DeviceParameter;

public class ScrollGestureHelper {
    private float startY;
    private PictureGestureRelativeLayout layout;
    private PictureGestureScrollView scrollView;
    private Context context;
    private TextView tv_title;
    /**
     * The drag threshold is in raw pixels, not converted from dp, so moves of 20 or less start
     * nothing.
     */
    private final int Y_MOVE_INSTANCE = 20;
    public static final int DURTION = 300;
    private int distance;
    private boolean isRaising;//工具栏升起（展开）过程中为true
    private boolean isDroping;//工具栏下落（缩小）过程中为true
    private boolean isRaised = false;//工具栏升起后为true
    private boolean canShowNextAnimation = true;//升起或下落一次动画执行完毕才可以进行下一次动画，防止过度执行
    private boolean isPressed;
    private int screenHeight;

    /**
     * Records which clamp case measure last chose. Only LARGE has an effect: it enables the scroll
     * bar after a raise.
     */
    enum MeasureMethod {
        SMALL, FIT, LARGE
    }

    private MeasureMethod measureMethod = MeasureMethod.SMALL;

    public boolean isRaised() {
        return isRaised;
    }

    public ScrollGestureHelper(Context context, TextView tv_title,
                               PictureGestureRelativeLayout layout,
                               PictureGestureScrollView scrollView) {
        this.context = context;
        this.tv_title = tv_title;
        this.layout = layout;
        this.scrollView = scrollView;
        // The scroll bar stays hidden until a raise in the LARGE case turns it on.
        this.scrollView.setVerticalScrollBarEnabled(false);
        screenHeight = (int) getScreenHeight(context);
    }

    public void addHelper() {
        layout.setHelper(this);
    }

    public void collapse() {
        // Uses a duration of 0 and collapses by the distance from the last measure.
        doDropAnimation(0);
    }

    int count = 0;

    /**
     * 测量图集在当前屏幕中完全显示时缩小的高度
     */
    public void measure() {

        // The hidden part of the content is the scroll range minus the visible height.
        distance = (scrollView.getTotalRange() - scrollView.getMeasuredHeight());
        /*计算动画距离
         * distance = （内容图片高度 - 上方海报图片及标题高度）  分为三种情况
         * 1. distance > 放大海报的高度则取该海报高度
         * 2. distance <= 0 则显示全部
         * 3. 0< distance < 放大海报高度则distance保持现状
         */
        Log.i("jwd", "measure aaa scrollView getTotalRange=" + scrollView.getTotalRange());
        Log.i("jwd", "measure aaa scrollView getMeasuredHeight=" + scrollView.getMeasuredHeight());
        Log.i("jwd", "measure aaa layout getMeasuredHeight=" + layout.getMeasuredHeight());
        Log.i("jwd", "measure aaa layout(0) getMeasuredHeight=" + layout.getChildAt(0).getMeasuredHeight());
        Log.i("jwd", "measure aaa layout(0) getHeight=" + layout.getChildAt(0).getHeight());
        // A title of five or more lines always takes the cap value and leaves measureMethod as it
        // was.
        if (tv_title != null && tv_title.getLineCount() >= 5) {
            distance = (int) ((screenHeight * 0.58) - layout.getMeasuredHeight() - DeviceParameter.dip2px(context, 50));
        } else {
            // Take screenHeight 1920, a layout height of 400 and dip2px giving 150 for 50; the cap
            // is then 1113.6 - 400 - 150 = 563.6. A distance of 300 is FIT and stays 300, while a
            // distance of 800 is LARGE and becomes 563.
            if (distance <= 0) {
                measureMethod = MeasureMethod.SMALL;
                distance = 0;
            } else if (distance >= 0 && distance < screenHeight * 0.58 - layout.getMeasuredHeight() - DeviceParameter.dip2px(context, 50)) {
                //保持现状
                measureMethod = MeasureMethod.FIT;
            } else if (distance >= screenHeight * 0.58 - layout.getMeasuredHeight() - DeviceParameter.dip2px(context, 50)) {
                //取大海报的值
                distance = (int) (screenHeight * 0.58 - layout.getMeasuredHeight() - DeviceParameter.dip2px(context, 50));
                measureMethod = MeasureMethod.LARGE;
            }
        }
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("jwd", "onTouchEvent action=" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startY is the reference for every later move, and ACTION_UP resets it to 0.
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                startY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The result of onActionMove is returned as the intercept decision for moves; down
                // and up return false.
                return onActionMove(ev);
        }
        return false;
    }

    /**
     * Unlike onInterceptTouchEvent, ACTION_UP here also lifts the canShowNextAnimation block, so
     * the next animation needs a new gesture. Down and up events return true.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                canShowNextAnimation = true;
                startY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                intercept = onActionMove(ev);
                break;
        }
        return intercept;
    }

    /**
     * Returns false, letting the drag pass, while a raise or drop runs and for 200 ms after it,
     * once this gesture has started an animation, when there is no vertical movement, or when the
     * layout is raised and the drag goes up. Every other move returns true, including short ones
     * that start nothing.
     */
    private boolean onActionMove(MotionEvent ev) {
        boolean intercept = true;
        if (isRaising || !canShowNextAnimation) {
            intercept = false;
        } else if (isDroping) {
            intercept = false;
        } else {
            // moveY is positive when the finger moved up. For example, startY 500 and Y 470 give
            // 30, which exceeds 20 and raises an unraised layout.
            float moveY = startY - ev.getY();
            if (moveY == 0) {
                intercept = false;
            } else {
                Log.i("jwd", "-----onActionMove startY=" + startY + ",moveY="+moveY +"-----");

                // When raised, an upward drag is passed on. When not raised, moveY may be positive
                // here and raises past 20; a raised layout drops on a drag below -20.
                if (isRaised && moveY > 0) {
                    intercept = false;
                } else {
                    // Upward moves were handled above, so moveY is negative here and a downward
                    // move past the threshold drops the layout.
                    if (isRaised && moveY < -Y_MOVE_INSTANCE) {
                        // Blocks further animations until ACTION_UP reaches onTouchEvent, so one
                        // gesture starts at most one animation.
                        canShowNextAnimation = false;
                        Log.i("jwd", "-----onActionMove----doDropAnimation");
                        doDropAnimation(DURTION);
                    } else if (!isRaised && moveY > Y_MOVE_INSTANCE) {
                        canShowNextAnimation = false;
                        Log.i("jwd", "-----onActionMove----doRaiseAnimation");
                        doRaiseAnimation(DURTION);
                    }
                }
            }
        }
        return intercept;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private void doRaiseAnimation(final int durtion) {
        // distance is recomputed on each raise, and doDropAnimation later reuses that value.
        measure();

        Log.i("jwd", "-----doRaiseAnimation---- distance="+distance);
        AnimUtils.expand(layout, durtion, distance * 1, new OvershootInterpolator(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRaising = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the main expand comes a bounce: the layout grows by another 6% of distance
                // at half duration, then shrinks back by the same amount. For example, distance
                // 500 gives 30 px each way over 150 ms.
                AnimUtils.expand(layout, durtion / 2, (int) (distance * 0.06f), new AccelerateInterpolator(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimUtils.collapse(layout, durtion / 2, (int) (distance * 0.06f), new DecelerateInterpolator(), new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // isRaising is cleared 200 ms after the bounce ends, so moves in
                                // that window are still ignored, while isRaised flips at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isRaising = false;
                                    }
                                }, 200);
                                isRaised = true;

                                if (measureMethod == MeasureMethod.LARGE) {
                                    scrollView.setVerticalScrollBarEnabled(true);
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled expand clears isRaising immediately rather than after the delay.
                isRaising = false;
            }
        });
    }


    private void doDropAnimation(final int durtion) {
        // Collapses by the distance from the last measure; if measure has not run, distance is
        // still 0.
        AnimUtils.collapse(layout, durtion, distance, new OvershootInterpolator(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isDroping = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDroping = false;
                    }
                }, 200);
                isRaised = false;
                // Resets the scroll to the top and hides the scroll bar, so the next raise starts
                // from the top.
                scrollView.scrollTo(0, 0);
                scrollView.setVerticalScrollBarEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isDroping = false;
            }
        });
    }
}
