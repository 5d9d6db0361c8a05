/*
 * Presents a username and password login screen inside the MActivity shell and sends the
 * credentials through a UserCenterWebController, which reports back through this activity's
 * UserCenterResultListener callbacks. Text watchers keep the login button enabled only while both
 * fields are non-empty, and they show each field's clear icon while that field has text. Focus
 * listeners toggle those icons and the selected state of the field containers. Pressing login
 * disables the button and validates both fields into the isRightUserName and isRightPassword flags
 * through showTip, and only then calls peopleLogin. Each result or failure callback hides progress
 * and re-enables the button.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResponse;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.Utils;

public class PeopleLoginActivity extends MActivity implements
		View.OnClickListener, UserCenterResultListener {

	/**
	 * Tip texts and status codes that the check methods return and the showTip switches act on;
	 * the codes are distinct so the switches can tell them apart.
	 */
	private static final String USERNAME_IS_NULL_TIP = "用户名不能为空!";
	private static final int USERNAME_IS_NULL = 2;
	private static final String USERNAME_IS_NOT_RIGHT_TIP = "您输入的用户名不正确!";
	private static final int USERNAME_IS_RIGHT = 1;
	private static final String USERNAME_IS_RIGHT_TIP = "";
	private static final int USERNAME_IS_NOT_RIGHT = 3;

	private static final String PASSWORD_IS_NULL_TIP = "密码不能为空!";
	private static final int PASSWORD_IS_NULL = 4;
	private static final String PASSWORD_IS_NOT_RIGTH_TIP = "密码为6-16位字母或数字!";
	private static final int PASSWORD_IS_NOT_RIGTH = 5;
	private static final String PASSWORD_IS_RIGHT_TIP = "";
	private static final int PASSWORD_IS_RIGHT = 6;

	private Button mLoginView;
	private UserCenterWebController controller;
	private AutoCompleteTextView mUserNameView;
	private EditText mPasswordView;
	/**
	 * Values read by login() just before they are sent to the controller.
	 */
	private String userName;
	private String password;

	private View name_lay;
	private View password_lay;
	private ImageView name_delete;
	private ImageView password_delete;

	private TextView tipsView;

	/**
	 * Set as side effects of checkUserName and checkPassWord. login() reads them right after
	 * showTip(userName, password) runs.
	 */
	private boolean isRightUserName = false;
	private boolean isRightPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is passed both as the context and as the result listener, so request events
		// arrive in onRequestStart, onRequestFinish and onRequestFail below.
		controller = new UserCenterWebController(this, this);

		// initViews must run before setListener, because setListener dereferences the views that
		// initViews looks up.
		initViews();
		setListener();
	}

	private void initViews() {
		hideNextBtn();
		setTitle(getResources().getString(R.string.user_login_text));
		mLoginView = (Button) findViewById(R.id.login);
		// The button starts disabled and is enabled only once the text watchers see both a
		// non-empty name and a non-empty password.
		mLoginView.setEnabled(false);
		mUserNameView = (AutoCompleteTextView) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);

		name_lay = findViewById(R.id.people_login_name_lay);
		password_lay = findViewById(R.id.people_login_password_lay);
		name_delete = (ImageView) findViewById(R.id.people_login_layout_name_delete);
		password_delete = (ImageView) findViewById(R.id.people_login_layout_password_delete);

		tipsView = (TextView) findViewById(R.id.people_login_layout_tips);
	}

	private void setListener() {

		mLoginView.setOnClickListener(this);
		name_delete.setOnClickListener(this);
		password_delete.setOnClickListener(this);

		mUserNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus validates the name and shows a warning if it is empty. Gaining
				// focus shows the clear icon only when there is text to clear.
				if (!hasFocus) {
					showTip(mUserNameView.getText().toString());
					name_delete.setVisibility(View.GONE);
				} else {
					if (CheckUtils.isNoEmptyStr(mUserNameView.getText()
							.toString())) {
						name_delete.setVisibility(View.VISIBLE);
					} else {
						name_delete.setVisibility(View.GONE);
					}
				}
				name_lay.setSelected(hasFocus);
			}
		});

		mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password_lay.setSelected(hasFocus);
				if (hasFocus) {
					if (CheckUtils.isNoEmptyStr(mPasswordView.getText()
							.toString())) {
						password_delete.setVisibility(View.VISIBLE);
					} else {
						password_delete.setVisibility(View.GONE);
					}
				} else {
					password_delete.setVisibility(View.GONE);
				}
			}
		});

		// temp captures the new text in onTextChanged so afterTextChanged can choose the clear
		// icon's visibility. The enable check re-reads both fields because either watcher may be
		// the one firing. For example, name "a" with an empty password leaves the button disabled,
		// and typing "1" into the password then enables it.
		mUserNameView.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (CheckUtils.isEmptyStr(temp.toString())) {
					name_delete.setVisibility(View.GONE);
				} else {
					name_delete.setVisibility(View.VISIBLE);
				}

				String name = mUserNameView.getText().toString();
				String pwd = mPasswordView.getText().toString();
				if (CheckUtils.isNoEmptyStr(name)
						&& CheckUtils.isNoEmptyStr(pwd)) {
					mLoginView.setEnabled(true);
				} else {
					mLoginView.setEnabled(false);
				}
			}
		});

		mPasswordView.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (CheckUtils.isEmptyStr(temp.toString())) {
					password_delete.setVisibility(View.GONE);
				} else {
					password_delete.setVisibility(View.VISIBLE);
				}

				String name = mUserNameView.getText().toString();
				String pwd = mPasswordView.getText().toString();
				if (CheckUtils.isNoEmptyStr(name)
						&& CheckUtils.isNoEmptyStr(pwd)) {
					mLoginView.setEnabled(true);
				} else {
					mLoginView.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void back() {
		// Back is ignored while progress_layout is visible; showProgress is called when a request
		// starts and hideProgress when it finishes or fails.
		if (progress_layout.getVisibility() != View.VISIBLE) {
			super.back();
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		// Night mode inflates a separate layout resource.
		return isNightMode ? inflater.inflate(
				R.layout.login_people_layout_night, null) : inflater.inflate(
				R.layout.login_people_layout, null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login: {
			// Disabling first blocks repeated taps. login() re-enables the button when validation
			// fails, and the request callbacks re-enable it otherwise.
			mLoginView.setEnabled(false);
			login();
			break;
		}
		case R.id.people_login_layout_name_delete: {
			// Clearing the text fires the field's text watcher, which hides the clear icon and
			// disables the login button.
			mUserNameView.setText("");
			break;
		}
		case R.id.people_login_layout_password_delete: {
			mPasswordView.setText("");
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Only emptiness is checked, so any non-empty name counts as valid.
	 */
	private int checkUserName(final String userName) {
		if (CheckUtils.isEmptyStr(userName)) {
			isRightUserName = false;
			return USERNAME_IS_NULL;
		} else {
			isRightUserName = true;
			return USERNAME_IS_RIGHT;
		}
	}

	private int checkPassWord(final String password) {
		if (CheckUtils.isEmptyStr(password)) {
			isRightPassword = false;
			return PASSWORD_IS_NULL;
		} else {
			isRightPassword = true;
			return PASSWORD_IS_RIGHT;
		}
	}

	/**
	 * One-argument variant used when the name field loses focus. A valid name hides the tip with
	 * INVISIBLE, so the tip keeps its space in the layout.
	 */
	private void showTip(final String userName) {
		int code = checkUserName(userName);
		switch (code) {
		case USERNAME_IS_NULL: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;
		}
		case USERNAME_IS_RIGHT: {
			tipsView.setVisibility(View.INVISIBLE);
			tipsView.setText("");
			break;
		}
		case USERNAME_IS_NOT_RIGHT: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The password is checked only after the name passes, so at most one message shows and name
	 * problems come first. With an empty name the method never calls checkPassWord and
	 * isRightPassword may keep an older value. login() still stops, because isRightUserName is
	 * false.
	 */
	private void showTip(final String userName, final String password) {
		int code1 = checkUserName(userName);
		switch (code1) {
		case USERNAME_IS_NULL: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;
		}
		case USERNAME_IS_RIGHT: {

			int code2 = checkPassWord(password);
			switch (code2) {
			case PASSWORD_IS_NULL: {
				Utils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NULL_TIP);
				break;
			}
			case PASSWORD_IS_NOT_RIGTH: {
				Utils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NOT_RIGTH_TIP);
				break;
			}
			case PASSWORD_IS_RIGHT: {
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText("");
				break;
			}
			default: {
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText("");
				break;
			}
			}
			break;
		}
		case USERNAME_IS_NOT_RIGHT: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
			break;
		}
		default:
			break;
		}
	}

	private void login() {
		userName = mUserNameView.getText().toString();
		password = mPasswordView.getText().toString();
		showTip(userName, password);
		// Both flags come from the showTip call just above.
		if (isRightUserName && isRightPassword) {
			controller.peopleLogin(userName, password);
		} else {
			// Validation failed, so the button disabled in onClick is turned back on.
			mLoginView.setEnabled(true);
		}
	}

	@Override
	public void onRequestStart(String code) {
		showProgress();
	}

	@Override
	public void onRequestFinish(int code, UserCenterResult result) {
		// Progress is hidden and the button re-enabled before the result is examined, so every
		// branch below leaves the screen usable.
		hideProgress();
		mLoginView.setEnabled(true);
		String r = result.getResult();
		UserCenterResponse response = result.getResponseObj();
		if (!TextUtils.isEmpty(r)) {

			// A "success" result with a response saves the user and closes the screen with
			// RESULT_OK. A "fail" or "to_check" result shows the server's error message only if it
			// has one; otherwise the tip is left unchanged.
			if (r.equals("success") && response != null) {
				UserCenterManager.saveUser(this.getApplicationContext(),
						response, "0");
				setResult(RESULT_OK);
				finish();
			} else if (r.equals("fail") || r.equals("to_check")) {
				if (response != null
						&& CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
					Utils.showTipsWarning(tipsView);
					tipsView.setText(response.getErrorMsg());
				}
			} else {
				// Any other non-empty result, like an empty one, falls through to the generic 4000
				// failure message.
				onRequestFail(code, 4000);
			}
		} else {
			onRequestFail(code, 4000);
		}

	}

	@Override
	public void onRequestFail(int code, final int statusCode) {
		hideProgress();
		mLoginView.setEnabled(true);
		switch (statusCode) {
		case 2000: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(getString(R.string.error_web_notify_text));
			break;
		}
		case 4000: {
			Utils.showTipsWarning(tipsView);
			tipsView.setText("登录失败");
			break;
		}
		default:
			break;
		}
	}

}
