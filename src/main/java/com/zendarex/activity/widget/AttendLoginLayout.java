package com.zendarex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AttendLoginActivitiy;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.manager.StyleManager;

/**
 * The login prompt bar of the screens that keep the user's own data (my subscriptions, my
 * questions): a tip, a login button and a close button. The login button starts the login
 * through the host AttendLoginActivitiy; the close button hides the bar and tells the
 * OnCloseListener. Its screens show it (VISIBLE) while the user is not logged in, and close it
 * after a login.
 */
public class AttendLoginLayout extends LinearLayout {

	public interface OnCloseListener {
		void onClose();
	}

	private OnCloseListener onCloseListener;

	public AttendLoginLayout(Context context) {
		this(context, null);
	}

	public AttendLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		boolean night = StyleManager.getInstance().isNightMode();
		int padding = dp(10);
		setPadding(padding, 0, padding, 0);

		TextView tip = new TextView(context);
		tip.setText(R.string.gov_attend_login_tip);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tip.setTextColor(getResources().getColor(night ? R.color.gov_attend_login_text_night
				: R.color.gov_attend_login_text));
		addView(tip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView login = new TextView(context);
		login.setText(R.string.gov_attend_login_button);
		login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		login.setTextColor(getResources().getColor(R.color.gov_button_text));
		login.setGravity(Gravity.CENTER);
		login.setBackgroundResource(R.drawable.gov_button_bg);
		login.setPadding(padding, dp(4), padding, dp(4));
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		addView(login, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView closeButton = new TextView(context);
		closeButton.setText(R.string.gov_attend_login_close);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		closeButton.setTextColor(getResources().getColor(night ? R.color.gov_attend_login_text_night
				: R.color.gov_attend_login_text));
		closeButton.setPadding(padding, 0, 0, 0);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				if (onCloseListener != null) {
					onCloseListener.onClose();
				}
			}
		});
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	/** Hides the bar. */
	public void close() {
		setVisibility(GONE);
	}

	private void login() {
		Context context = getContext();
		if (context instanceof AttendLoginActivitiy) {
			((AttendLoginActivitiy) context).startLogin();
		} else if (context instanceof Activity) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
