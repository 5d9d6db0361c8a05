/*
 * Shows the ask list together with a floating add-ask button that lives in the inherited parent
 * view. The button is colored for night or day style. Its title slides off once per process after
 * a five second delay, and a click opens the ask editor. Loading is left to the file, refresh and
 * load-more controllers and the AskListAdapter it supplies, and its get*Data hooks are empty.
 */
package com.zendarex.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskListAdapter;
import com.zendarex.activity.controller.AskListResultFileController;
import com.zendarex.activity.controller.AskListResultMoreController;
import com.zendarex.activity.controller.AskListResultWebController;
import com.zendarex.activity.controller.BaseListController;
import com.zendarex.activity.ui.ask.AskEditStep1Activity;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.MLog;

public class AskListFragment extends BaseListFragment implements
		View.OnClickListener {
	/**
	 * Found through the inherited parent view rather than this fragment's own layout, so
	 * onDestroyView hides it again.
	 */
	private View addAsk = null;
	/**
	 * Static, so it is shared by every instance in the process: only the first call to
	 * animateAddAskView plays the delayed slide, and later calls place the button directly.
	 */
	private static boolean haveShownAddAskView = false;
	/**
	 * Set only by the instance that started the slide, so that instance does not also reposition
	 * the view while its animation is pending or running.
	 */
	private boolean isAnimate = false;
	private TextView title;
	private TextView icon;

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		addAsk = parent.findViewById(R.id.add_ask);
		title = (TextView) addAsk.findViewById(R.id.add_task_title);
		icon = (TextView) addAsk.findViewById(R.id.add_ask_icon);

		// The background must be a GradientDrawable, otherwise this cast throws
		// ClassCastException.
		GradientDrawable back = (GradientDrawable) addAsk.getBackground();
		if (StyleManager.getInstance().isNightMode()) {
			back.setColor(Color.parseColor("#ccea6969"));
		} else {
			back.setColor(Color.parseColor("#cccc3333"));
		}

		addAsk.setVisibility(View.VISIBLE);
		addAsk.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MLog.i("ASK onDestroy");
	}

	@Override
	public void onDestroyView() {
		MLog.i("ASK onDestroyView");
		addAsk.setVisibility(View.GONE);
		super.onDestroyView();
	}

	@Override
	public void getData() {
	}

	public void animateAddAskView() {
		if (getActivity() == null || addAsk == null) {
			return;
		}
		if (haveShownAddAskView) {
			if (!isAnimate) {
				addAsk.post(new Runnable() {
					@Override
					public void run() {
						// Applies the same offset the animation ends at, but directly with setX;
						// it is posted to the view's queue rather than run at once.
						addAsk.setX(-(title.getWidth() + DeviceParameter.dip2px(getActivity(), 10)));
						icon.setText("提问");
					}
				});
			}
		} else {
			haveShownAddAskView = true;
			isAnimate = true;
			//延迟5秒再开始滚动
			addAsk.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The title width plus 10 passed through DeviceParameter.dip2px, negated: a
					// 200 px title with 30 px for the margin gives deltaX = -230, moving the
					// button 230 px left.
					float deltaX = -(title.getWidth() + DeviceParameter.dip2px(getActivity(), 10));
					TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, 0);
					translateAnimation.setDuration(500);
					// Keeps the view drawn at its end position after the 500 ms slide instead of
					// snapping back.
					translateAnimation.setFillAfter(true);
					addAsk.startAnimation(translateAnimation);
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							icon.setText("提问");
						}
					});
				}
			}, 5000);
		}
	}

	@Override
	public void getFileData() {

	}

	@Override
	public void getRefreshData() {

	}

	@Override
	public void getMoreData() {
	}

	/**
	 * 设置该列表配置对应的Controller
	 * 
	 */
	@Override
	public BaseListController configRefreshController() {
		return new AskListResultWebController(this);
	}

	/**
	 * 设置该列表配置从本地读取数据的Controller
	 * 
	 */
	@Override
	public BaseListController configFileController() {
		return new AskListResultFileController(this);
	}

	/**
	 * 设置该列表配置对应获取更多数据的Controller
	 * 
	 */
	@Override
	public BaseListController configMoreController() {
		return new AskListResultMoreController(this);
	}

	@Override
	public BaseAdapter configAdapter() {
		return new AskListAdapter(getActivity());
	}

	@Override
	public void OnStyleChange() {
		super.OnStyleChange();
		// Redraws the rows in the new style before the inherited list and local style updates.
		adapter.notifyDataSetChanged();
		setListview();

		changeLocalStyle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_ask:
			startActivity(new Intent(getActivity(), AskEditStep1Activity.class));
			break;

		default:
			break;
		}

	}
}
