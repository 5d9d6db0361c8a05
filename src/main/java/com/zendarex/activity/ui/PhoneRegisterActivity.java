/*
 * Drives phone registration through two server requests on one UserCenterWebController: asking for
 * a verify code and submitting the account. Each click disables its button before calling the
 * controller. onRequestFinish or onRequestFail gives the button back through enableButton when the
 * request does not succeed, so a second tap cannot send a duplicate while one is pending. A
 * successful code request starts TimeCount, which keeps the code button disabled and counting
 * down. A successful registration saves the user and finishes, and back() does nothing while the
 * progress layout shows.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.Utils;

/**
 * Registers a new account for a phone number: the number, the verify code sent to it and a
 * password of 6-16 letters or digits. The new user is logged in and the screen returns RESULT_OK.
 */
public class PhoneRegisterActivity extends RegisterActivity implements View.OnClickListener,
		UserCenterResultListener {

	/** getVerfyCode type of a registration. */
	private static final int CODE_TYPE_REGISTER = 3;

	private EditText phoneView;
	private EditText codeView;
	private EditText passwordView;
	private Button getCodeView;
	private Button commitView;
	private ImageView passwordMode;
	private TextView tipsView;

	/**
	 * This activity is passed as both context and listener, so the results of both requests come
	 * back to onRequestStart, onRequestFinish and onRequestFail here.
	 */
	private UserCenterWebController controller;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.user_register);
		controller = new UserCenterWebController(this, this);
		// The wait is 120000 ms with a tick every 1000 ms, so the code button counts down from
		// about 120 seconds.
		time = new TimeCount(120000, 1000);
		phoneView = (EditText) findViewById(R.id.register_phone);
		codeView = (EditText) findViewById(R.id.register_code);
		passwordView = (EditText) findViewById(R.id.register_password);
		getCodeView = (Button) findViewById(R.id.register_get_code);
		commitView = (Button) findViewById(R.id.register_commit);
		passwordMode = (ImageView) findViewById(R.id.register_password_mode);
		tipsView = (TextView) findViewById(R.id.register_tips);
		getCodeView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		passwordMode.setOnClickListener(this);
		findViewById(R.id.register_protocol).setOnClickListener(this);
		// The password starts masked.
		isHiden = true;
		changePasswordMode(passwordMode, passwordView, false);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.phone_register_layout, null);
	}

	@Override
	protected void back() {
		// While a request is in flight and the progress layout is visible, back does nothing, so
		// the callback still finds the screen open.
		if (progress_layout.getVisibility() != View.VISIBLE) {
			super.back();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_code: {
			String phone = phoneView.getText().toString().trim();
			if (StringUtils.isPhoneRight(phone)) {
				// Disabled before the request. enableButton gives it back on failure, and on
				// success TimeCount keeps it off until the countdown finishes.
				getCodeView.setEnabled(false);
				controller.getVerfyCode(phone, CODE_TYPE_REGISTER);
			} else {
				Utils.showTipsWarning(tipsView);
				tipsView.setText(R.string.user_login_phone_hint);
			}
			break;
		}
		case R.id.register_password_mode:
			// Each tap flips between the masked and the shown password.
			isHiden = !isHiden;
			changePasswordMode(passwordMode, passwordView, true);
			break;
		case R.id.register_protocol:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.register_commit:
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		String phone = phoneView.getText().toString().trim();
		String code = codeView.getText().toString().trim();
		// Unlike the phone and the code, the password is not trimmed, so spaces are kept and
		// passed to checkPassword.
		String password = passwordView.getText().toString();
		// The checks run in order and stop at the first failure, so only one tip shows: first the
		// phone, then an empty code, then the password.
		if (!StringUtils.isPhoneRight(phone)) {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(R.string.user_login_phone_hint);
		} else if (CheckUtils.isEmptyStr(code)) {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(R.string.user_message_code_null);
		} else if (checkPassword(tipsView, password)) {
			// The click is recorded only when all checks pass, just before the request is sent.
			StatisticUtils.setClickDb("REG_BTN");
			commitView.setEnabled(false);
			controller.register(phone, password, code);
		}
	}

	@Override
	public void onRequestStart(String loadMsg) {
		showProgress();
	}

	@Override
	public void onRequestFinish(int requestType, UserCenterResult result) {
		hideProgress();
		// An empty result code, or any code other than success, fail and to_check, is handled as
		// failure type 4000. Because 4000 is not 2000, onRequestFail shows the generic
		// register-failure text.
		String resultCode = result.getResult();
		UserCenterResponse response = result.getResponseObj();
		if (TextUtils.isEmpty(resultCode)) {
			onRequestFail(requestType, 4000);
		} else if (resultCode.equals("success")) {
			if (requestType == UserCenterWebController.TYPE_REGISTER && response != null) {
				// The user is saved only when the response carries it. The "1" is passed to
				// saveUser as it stands.
				UserCenterManager.saveUser(getApplicationContext(), response, "1");
				setResult(RESULT_OK);
				finish();
			} else if (requestType == UserCenterWebController.TYPE_VERIFY_CODE) {
				Utils.showTipsDown(tipsView);
				tipsView.setText(R.string.user_message_sent);
				// The countdown starts only after the server confirms that the code was sent.
				time.start();
			}
		} else if (resultCode.equals("fail") || resultCode.equals("to_check")) {
			// Both fail and to_check give the button back. The server's message is shown only when
			// it sends one; otherwise the previous tip stays.
			enableButton(requestType);
			if (response != null && CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
				Utils.showTipsWarning(tipsView);
				tipsView.setText(response.getErrorMsg());
			}
		} else {
			onRequestFail(requestType, 4000);
		}
	}

	@Override
	public void onRequestFail(int requestType, int errorType) {
		hideProgress();
		enableButton(requestType);
		Utils.showTipsWarning(tipsView);
		// Error type 2000 shows the network message. Any other type, including the 4000 used
		// above, shows the register-failure text, even for a verify-code request.
		tipsView.setText(errorType == 2000 ? R.string.error_web_notify_text
				: R.string.user_register_fail);
	}

	/** Gives back the button of the request that did not go through. */
	private void enableButton(int requestType) {
		// Any request type other than TYPE_VERIFY_CODE is taken to be the register request.
		if (requestType == UserCenterWebController.TYPE_VERIFY_CODE) {
			getCodeView.setEnabled(true);
		} else {
			commitView.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, which would otherwise keep writing to getCodeView after
		// the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/** The wait before another code can be asked for. */
	class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and lets the user ask for a code again.
			getCodeView.setText(R.string.user_message);
			getCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeView.setEnabled(false);
			// millisUntilFinished / 1000 is integer division, so 119500 ms left shows as 119.
			getCodeView.setText(getString(R.string.re_send_message) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
}
