/*
 * Registration screen logic that contributes no center or bottom view of its own and provides two
 * helpers. checkPassword validates a password against the 6-16 letters-or-digits rule and writes
 * the matching warning into a tips view. changePasswordMode switches a password field between
 * masked and plain display according to the public isHiden flag, which it reads but never changes.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.Utils;

public class RegisterActivity extends MActivity {

	// 显示隐藏密码
	public boolean isHiden = false;
	// 提示信息
	private static final String PASSWOED_ONLY = "密码只能包括数字或字母";
	private static final String PASSWORD_LESS_SIX = "密码至少为6位数字或字母";
	private static final String PASSWPRD_NOT_RIGHT = "密码为6-16位数字和字母!";
	private static final String PASSWORD_IS_NULL = "请填写密码!";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {

	}

	/**
	 * 检测密码是否为6-16位数字和字母
	 * @param tipsView 提示信息view
	 * @param password  密码
	 * @return 是否通过
	 */
	public boolean checkPassword(TextView tipsView, String password) {
		// Stays false on every branch except a full 6-16 letters-or-digits match.
		boolean result = false;
		// 密码为空
		if (CheckUtils.isEmptyStr(password)) {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(PASSWORD_IS_NULL);
		} else {
			// The warning is shown before the pattern test so that every failure branch only needs
			// to set text; the success branch hides the view again.
			Utils.showTipsWarning(tipsView);
			// 检测密码是否为6-16位数字和字母
			String reg = "[a-zA-Z0-9]{6,16}";
			if (password.matches(reg)) {
				// 密码输入正确时 隐藏提示信息
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText("");
				result = true;
			} else if (password.matches("[a-zA-Z0-9]{0,5}")
					|| password.matches("[a-zA-Z0-9]{17,100}")) {
				// Only letters and digits reach here, so length alone picks the message: "abc12"
				// gives PASSWORD_LESS_SIX, 17 characters give PASSWPRD_NOT_RIGHT, while "abc_12"
				// falls to the else and gives PASSWOED_ONLY.
				if (password.length() < 6) {
					tipsView.setText(PASSWORD_LESS_SIX);
				} else if (password.length() > 16) {
					tipsView.setText(PASSWPRD_NOT_RIGHT);
				}
			} else {
				tipsView.setText(PASSWOED_ONLY);
			}
		}
		return result;
	}


	/**
	 * 切换密码显示与隐藏状态，密码图片
	 */
	public void changePasswordMode(ImageView passwordMode, EditText mPassword,boolean isChange) {
		// Does nothing if either view is null. isChange only decides whether a click statistic is
		// recorded, so passing false applies the current mode without counting a click.
		if (passwordMode != null && mPassword != null) {
			// 切换密码图片
			if (isHiden) {
				// 设置导航为显示密码
				if(isChange)
				StatisticUtils.setClickDb("REG_HIDEPWD_BTN");
				passwordMode
						.setImageResource(R.drawable.ic_show_password_bg);
				mPassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				// 设置导航为隐藏密码
				if(isChange)
				StatisticUtils.setClickDb("REG_SHOWPWD_BTN");
				passwordMode.setImageResource(R.drawable.ic_hide_password_bg);
				mPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			}
			// Puts the cursor at the end of any existing text after the display mode changes, or
			// at 0 for an empty field.
			if (CheckUtils.isEmptyStr(mPassword.getText().toString())) {
				mPassword.setSelection(0);
			} else {
				mPassword.setSelection(mPassword.getText().toString().length());

			}
		}
	}
	

}
