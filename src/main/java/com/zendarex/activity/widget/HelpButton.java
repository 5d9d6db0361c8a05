/*
 * Heart button whose icon follows a status code. In status 1 only, releasing it plays a
 * three-second help animation on a companion view.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zendarex.activity.R;

/**
 * 一键救助红心按钮
 *
 */
public class HelpButton extends ImageView implements View.OnTouchListener {

	private int status;
	private Animation animation;
	private ImageView ivLoveView;
	private Context context;
	private boolean isHelped = false;
	
	public HelpButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		setOnTouchListener(this);
		animation = AnimationUtils.loadAnimation(context, R.anim.help_anim);
	}
	
	
	/**
	 * Maps status to an icon: 1 shows the going icon, or its selected variant while isHelped is
	 * true; 2 shows end; 3 shows feedback. Any other value leaves the current image as it is.
	 */
	private void init() {
		switch (status) {
		case 1:
			if (isHelped) {
				setImageResource(R.drawable.icon_help_going_select);
			} else {
				setImageResource(R.drawable.icon_help_going);
			}
			break;
		case 2:
			setImageResource(R.drawable.icon_help_end);
			break;
		case 3:
			setImageResource(R.drawable.icon_help_feedback);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置状态
	 * @param status 传入状态参数
	 * @param ivLoveView 点击“帮TA”时需要执行动画的控件
	 */
	public void setStatus(int status, ImageView ivLoveView) {
		this.status = status;
		this.ivLoveView = ivLoveView;
		init();
	}

	/**
	 * 执行“帮TA”的动画
	 */
	private void doAnimation() {
		if (ivLoveView != null) {
			ivLoveView.setVisibility(View.VISIBLE);
			ivLoveView.startAnimation(animation);
		}

		setImageResource(R.drawable.icon_help_going_select);
		// After 3000 ms the love view is hidden, isHelped is cleared and init redraws from
		// whatever status is current then. For example, status still 1 gives the plain going icon,
		// and status changed to 2 gives the end icon.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ivLoveView != null) {
					ivLoveView.setVisibility(View.GONE);
				}
				isHelped = false;
				init();
			}
		}, 3000);
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a release in status 1 counts, and isHelped blocks repeat taps until the delayed
		// reset. Returning false leaves the event unconsumed for other handling.
		if (1 == status && event.getAction() == MotionEvent.ACTION_UP) {
			if (!isHelped) {
				doAnimation();
				isHelped = true;
			}
		}
		return false;
	}
}
