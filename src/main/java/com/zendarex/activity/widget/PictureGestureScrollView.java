/*
 * A ScrollView whose touch listener consumes downward drags, so the view scrolls only when the
 * finger moves up or holds still.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.zendarex.gesture.ScrollGestureHelper;

/**
 * @描述： 用在垂直滑动解除一次滑动事件分发的ScrollView
 */
public class PictureGestureScrollView extends ScrollView {
    private ScrollGestureHelper helper;

    public void setHelper(ScrollGestureHelper helper) {
        this.helper = helper;
    }

    /**
     * Y of the last ACTION_DOWN, the reference for judging drag direction.
     */
    private float startY;

    public PictureGestureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean isIntercept = false;
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a down at y=200 and a move to 250 give 50 > 0, so the listener
                        // returns true and ScrollView's onTouchEvent never sees the move; a move
                        // to 150 gives -50 and scrolls normally.
                        if (ev.getY() - startY > 0) {
                            isIntercept = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    // Any other action, such as ACTION_CANCEL, resets the reference to 0;
                    // ACTION_UP keeps it until the next down.
                    default:
                        startY = 0;
                        break;
                }
                return isIntercept;
            }
        });
    }

    @Override
    protected int computeVerticalScrollRange() {

        return super.computeVerticalScrollRange();
    }

    /**
     * Exposes the protected total content height that ScrollView uses for its scrollbar.
     */
    public int getTotalRange() {
        return computeVerticalScrollRange();
    }

}
