/*
 * Signs a user in either with an email-or-phone account and password or through a third-party
 * platform authorized with ShareSDK, and closes with RESULT_OK once the server accepts the login.
 * Button clicks lead to login() or to platform.showUser; platform callbacks come back through
 * MyActionListener as Messages to handleMessage, which then asks the web controller for a
 * third-party login. The controller reports back through onRequestStart, onRequestFinish and
 * onRequestFail, which save the user, show tips or toasts, or open the activation dialog. regType
 * (set on each platform click) and userName (set by login()) are shared across these steps, and
 * initViews must run before setListener.
 */
package com.zendarex.activity.ui;

import com.zendarex.constants.ActionConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.TwoTipTwoBtnDialog;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResponse;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.Utils;

import java.util.HashMap;

/*
 * 登陆页面
 */
public class LoginActivity extends MActivity implements View.OnClickListener,
		Handler.Callback, UserCenterResultListener {

	/** 用户名输入有效 */
	private static final int USERNAME_IS_RIGHT = 1;

	/** 用户名为空 */
	private static final int USERNAME_IS_NULL = 2;

	/** 用户名不正确 */
	private static final int USERNAME_IS_NOT_RIGHT = 3;

	/** 密码为空 */
	private static final int PASSWORD_IS_NULL = 4;

	/** 密码不正确 */
	private static final int PASSWORD_IS_NOT_RIGTH = 5;

	/** 密码输入有效 */
	private static final int PASSWORD_IS_RIGHT = 6;

	/** 用户名为空 */
	private static final String USERNAME_IS_NULL_TIP = "用户名不能为空!";

	/** 用户名不正确 */
	private static final String USERNAME_IS_NOT_RIGHT_TIP = "您输入的用户名不正确!";

	/** 用户名输入有效 */
	private static final String USERNAME_IS_RIGHT_TIP = "";

	/** 密码为空 */
	private static final String PASSWORD_IS_NULL_TIP = "密码不能为空!";

	/** 密码不正确 */
	private static final String PASSWORD_IS_NOT_RIGTH_TIP = "密码为6-16位字母或数字!";

	/** 密码输入有效 */
	private static final String PASSWORD_IS_RIGHT_TIP = "";

	/** 密码是否处于隐藏状态 */
	private boolean isHiden = true;

	/**
	 * Type code sent with the third-party login and passed to saveUser; the QQ, WeChat and Weibo
	 * clicks set it to "6", "5" and "4", so it always reflects the platform clicked last.
	 */
	private String regType;

	/*
	 * 控件相关
	 */

	private Platform platform;

	private RelativeLayout weiboLogin;

	private RelativeLayout weChatLogin;

	private RelativeLayout qqLogin;

	private Button mLoginView;

	private Button mRegisterView;

	private EditText mUserNameView;

	private EditText mPasswordView;

	private TextView findPassword;

	private View name_lay;

	private View password_lay;

	private TextView tipsView;

	private ImageView nameDelete;

	private ImageView passWordDelete;

	/**
	 * Built lazily on the first showActivationDialog call and reused after that.
	 */
	private TwoTipTwoBtnDialog activationDialog;
	/*
	 * 数据相关
	 */

	private UserCenterWebController controller;

	/** handler */
	private Handler mHandler = new Handler(this);

	/**
	 * Filled by login() from the inputs at click time; the activation dialog's resend button
	 * reuses userName, so it holds the last submitted account, not the current field text.
	 */
	private String userName, password;

	private boolean isTopViewHide = false;
	private int topHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come first because setListener attaches listeners to the views it looks
		// up; the reverse order would dereference null fields.
		initViews();
		setListener();
	}

	@Override
	protected View getCenterView() {
		// Both layouts must contain every id that initViews looks up.
		return isNightMode ? inflater
				.inflate(R.layout.login_layout_night, null) : inflater
				.inflate(R.layout.login_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		// Back is ignored while a request's progress view is showing; the super.back() calls
		// elsewhere bypass this check and the statistic.
		if (progress_layout.getVisibility() != View.VISIBLE) {
			StatisticUtils.setClickDb("LGN_BACK");
			super.back();
		}
	}

	@Override
	protected void next() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void setListener() {
		// One listener instance serves all three platforms; which platform answered is carried in
		// each Message's obj.
		thirdListener = new MyActionListener();
		findPassword.setOnClickListener(this);
		mLoginView.setOnClickListener(this);
		mRegisterView.setOnClickListener(this);
		weiboLogin.setOnClickListener(this);
		weChatLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		nameDelete.setOnClickListener(this);
		passWordDelete.setOnClickListener(this);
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
				// Both fields are read, not just s, because the button needs both to be non-empty;
				// the password watcher below repeats the same rule, so either edit updates it.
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
		mUserNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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
		mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		setOnSlideListener(new OnSlideListener() {
			@Override
			public void onLeft() {
			}
			@Override
			public void onDown() {
				// A downward slide moves focus onto the login button, pulling it out of the text
				// fields.
				mLoginView.setFocusable(true);
				mLoginView.setFocusableInTouchMode(true);
				mLoginView.requestFocus();
				mLoginView.requestFocusFromTouch();
			}
		});
	}

	private void initViews() {
		hideNextBtn();
		setTitle(getResources().getString(R.string.user_login_text));

		mLoginView = (Button) findViewById(R.id.login);
		// Stays disabled until the text watchers see text in both fields.
		mLoginView.setEnabled(false);
		mRegisterView = (Button) findViewById(R.id.register);
		mUserNameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		tipsView = (TextView) findViewById(R.id.login_layout_tips);
		nameDelete = (ImageView) findViewById(R.id.login_layout_name_delete);
		passWordDelete = (ImageView) findViewById(R.id.login_layout_password_delete);
		findPassword = (TextView) findViewById(R.id.find_password);
		weChatLogin = (RelativeLayout) findViewById(R.id.login_wechat);
		weiboLogin = (RelativeLayout) findViewById(R.id.login_weibo);
		qqLogin = (RelativeLayout) findViewById(R.id.login_qq);
		name_lay = findViewById(R.id.login_name_lay);
		password_lay = findViewById(R.id.login_password_lay);
		// The activity is both context and result listener, so the controller's callbacks land in
		// onRequestStart, onRequestFinish and onRequestFail.
		controller = new UserCenterWebController(this, this);

		// Initialises the SDK before any getPlatform call in onClick.
		ShareSDK.initSDK(this);
	}

	private void login() {
		userName = mUserNameView.getText().toString();
		password = mPasswordView.getText().toString();
		// Runs before dispatch so an invalid name or empty password shows its tip; a valid pair
		// hides it.
		showTip(userName, password);
		if (StringUtils.isEmailRight(userName)) {
			controller.login(userName, password, "1");
		} else if (StringUtils.isPhoneRight(userName)) {
			controller.login(userName, password, "2");
		} else {
			// onClick disabled the button and no request will come back to re-enable it, so it is
			// re-enabled here.
			mLoginView.setEnabled(true);
		}
	}

	MyActionListener thirdListener;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_qq:
			StatisticUtils.setClickDb("LGN_QQ_BTN");
			// regType is set before showUser so the later thirdPartyPlatformLogin in handleMessage
			// sends the matching type.
			regType = "6";
			platform = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
			if (platform != null) {
				platform.setPlatformActionListener(thirdListener);
				platform.showUser(null);
			}
			break;
		case R.id.login_wechat:
			StatisticUtils.setClickDb("LGN_WX_BTN");
			regType = "5";
			platform = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
			if (platform != null) {
				platform.setPlatformActionListener(thirdListener);
				platform.showUser(null);
			}
			break;
		case R.id.login_weibo:
			StatisticUtils.setClickDb("LGN_WB_BTN");
			regType = "4";
			platform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			// Unlike the other two platforms, Weibo also receives an SSOSetting call before
			// authorization.
			platform.setPlatformActionListener(thirdListener);
			platform.SSOSetting(true);
			platform.showUser(null);
			break;

		case R.id.login_layout_name_delete:
			// Clearing the name fires the text watcher, which disables the login button.
			mUserNameView.setText("");
			break;
		case R.id.login_layout_password_delete:
			// This icon toggles password visibility instead of clearing the field.
			changePasswordMode(passWordDelete, mPasswordView);
			break;
		case R.id.login:
			// Disabled before sending to block repeated submits; it is re-enabled by login() on
			// invalid input or by the TYPE_LOGIN branches of onRequestFinish and onRequestFail.
			mLoginView.setEnabled(false);
			StatisticUtils.setClickDb("LGN_SYS_BTN");
			login();
			break;

		case R.id.register:
			StatisticUtils.setClickDb("LGN_QUICKREG_BTN");
			Intent i = new Intent(getApplicationContext(),
					PhoneRegisterActivity.class);
			// The register screen's result comes back to onActivityResult under
			// REGISTER_REQUEST_CODE.
			startActivityForResult(i, ActionConstants.REGISTER_REQUEST_CODE);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.find_password:
			StatisticUtils.setClickDb("LGN_FORGETPWD_BTN");
			Intent intent = new Intent(getApplicationContext(),
					NewFindPasswordActivity.class);
			intent.putExtra("key", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with RESULT_OK passes RESULT_OK on; a successful registration is reported
		// as REG_FINISH_CODE so the caller can tell it apart. Both close through super.back(),
		// skipping the progress check in back().
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				super.back();
			}
			break;
		case ActionConstants.REGISTER_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				setResult(ActionConstants.REG_FINISH_CODE);
				super.back();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps each platform callback in a Message (arg1 1 = complete, 2 = error, 3 = cancel; arg2 =
	 * action; obj = platform) and posts it to mHandler, so handling runs on the handler's thread.
	 * The res map is dropped; user data is read later from the platform's db.
	 */
	class MyActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returning false lets Handler's own handleMessage run too, which a plain Handler leaves
	 * empty.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = UserCenterManager.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			String s = plat.getName() + " completed at " + text;
			// Name, icon and id come from what the platform stored after authorizing.
			String userName = plat.getDb().getUserName();
			String avatarPath = plat.getDb().getUserIcon();
			String userId = plat.getDb().getUserId();
			// Skips the server request if the activity is no longer alive, since the callback can
			// arrive after it has started closing.
			if (isActAlive) {
				controller.thirdPartyPlatformLogin(userId, userName, regType,
						avatarPath);
			}
		}
			break;
		case 2: {
			// 失败
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			// Removes the stored authorization so the next attempt authorizes again.
			clearWrongInfo(plat);
		}
			break;
		case 3: {
			// 取消
			Toast.makeText(this, "登录已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Re-initialises the SDK, then, only if the platform still holds a valid authorization,
	 * removes that account and turns on cookie removal for the next authorization.
	 */
	private void clearWrongInfo(final Platform platform) {
		ShareSDK.initSDK(this);
		if (platform.isValid()) {
			platform.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
		}
	}

	/**
	 * Empty gives USERNAME_IS_NULL, an email or phone format gives USERNAME_IS_RIGHT, anything
	 * else, such as "abc", gives USERNAME_IS_NOT_RIGHT.
	 */
	private int checkUserName(String userName) {
		if (CheckUtils.isEmptyStr(userName)) {
			return USERNAME_IS_NULL;
		} else {
			if (StringUtils.isEmailRight(userName)
					|| StringUtils.isPhoneRight(userName)) {
				return USERNAME_IS_RIGHT;
			} else {
				return USERNAME_IS_NOT_RIGHT;
			}
		}
	}

	/**
	 * Only emptiness is tested: any non-empty password returns PASSWORD_IS_RIGHT.
	 */
	private int checkPassWord(String password) {
		if (CheckUtils.isEmptyStr(password)) {
			return PASSWORD_IS_NULL;
		} else {
			return PASSWORD_IS_RIGHT;
		}
	}

	/**
	 * Name-only form of the tip logic in the two-argument showTip below.
	 */
	private void showTip(String userName) {
		switch (checkUserName(userName)) {
		case USERNAME_IS_RIGHT:
			tipsView.setVisibility(View.GONE);
			tipsView.setText(USERNAME_IS_RIGHT_TIP);
			break;
		case USERNAME_IS_NULL:
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;
		case USERNAME_IS_NOT_RIGHT:
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
		default:
			break;
		}
	}

	/**
	 * The name is checked first and the password only when the name is valid, so one tip shows at
	 * a time. For example, an empty name with an empty password shows USERNAME_IS_NULL_TIP, not
	 * the password tip.
	 */
	private void showTip(String userName, String password) {
		switch (checkUserName(userName)) {
		case USERNAME_IS_RIGHT:
			switch (checkPassWord(password)) {
			case PASSWORD_IS_RIGHT:
				tipsView.setVisibility(View.GONE);
				tipsView.setText(PASSWORD_IS_RIGHT_TIP);
				break;
			case PASSWORD_IS_NULL:
				Utils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NULL_TIP);
				break;
			case PASSWORD_IS_NOT_RIGTH:
				Utils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NOT_RIGTH_TIP);
				break;
			default:
				tipsView.setVisibility(View.GONE);
				tipsView.setText("");
				break;
			}
			break;
		case USERNAME_IS_NULL:
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;
		case USERNAME_IS_NOT_RIGHT:
			Utils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
		default:
			break;
		}
	}
	
	/**
	 * Creates and wires the dialog once; later calls reuse it, and the isShowing check keeps it
	 * from being shown twice. The left button resends the activation email for userName, whose
	 * answer arrives as TYPE_ACTIVATION_EMAIL.
	 */
	public void showActivationDialog() {
		if (activationDialog == null) {
			activationDialog = new TwoTipTwoBtnDialog(this, R.style.dm_alert_dialog);
			TextView tvTitle = activationDialog.getTitleView();
			TextView tvMsg = activationDialog.getMagView();
			Button btnLeft = activationDialog.getLeftBtn();
			Button btnRight = activationDialog.getRightBtn();
			
			tvTitle.setText("您的帐号未激活");
			tvTitle.getPaint().setFakeBoldText(true);
			tvMsg.setText("请到注册邮箱中激活帐号后登录");
			btnLeft.setText("重发激活邮件");
			btnRight.setText("知道了");
			
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activationDialog.dismiss();
				}
			});
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.sendActivationEmail(userName);
					activationDialog.dismiss();
				}
			});
		}
		if (!activationDialog.isShowing()) {
			activationDialog.show();
		}
	}

	@Override
	public void onRequestStart(String loadMsg) {
		// While this progress view is visible, back() ignores presses.
		showProgress(loadMsg);
	}

	@Override
	public void onRequestFinish(int requestType, UserCenterResult result) {
		// Progress is hidden first for every request type. Results are "success", "fail" or
		// "to_check"; an empty or other value goes to onRequestFail with 4000.
		hideProgress();
		switch (requestType) {
		case UserCenterWebController.TYPE_THIRD_LOGIN: {
			String resultCode = result.getResult();
			UserCenterResponse response = result.getResponseObj();
			if (!TextUtils.isEmpty(resultCode)) {
				if (resultCode.equals("success") && response != null
						&& isActAlive) {
					UserCenterManager.saveUser(getApplicationContext(),
							response, regType);
					setResult(RESULT_OK);
					super.back();
				} else if (resultCode.equals("fail")
						|| resultCode.equals("to_check")) {
					if (response != null
							&& CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
						Utils.showTipsWarning(tipsView);
						tipsView.setText(response.getErrorMsg());
					}
				} else {
					onRequestFail(requestType, 4000);
				}
			} else {
				onRequestFail(requestType, 4000);
			}
			break;
		}
		case UserCenterWebController.TYPE_LOGIN: {
			// Re-enabled first so every TYPE_LOGIN outcome, including the early return for an
			// inactive account, leaves the button usable.
			mLoginView.setEnabled(true);
			String resultCode = result.getResult();
			UserCenterResponse response = result.getResponseObj();
			if (!TextUtils.isEmpty(resultCode)) {
				if (resultCode.equals("success") && response != null) {
					UserCenterManager.saveUser(getApplicationContext(),
							response, "1");
					StatisticUtils.setClickDb("LGN_SYS_SUCCESS");
					setResult(RESULT_OK);
					super.back();
				} else if (resultCode.equals("fail")
						|| resultCode.equals("to_check")) {
					if (response != null) {
						// The error code string is compared with the constant's decimal text. For
						// an inactive account the dialog opens and the method returns before the
						// error tip and statistics.
						if (response.getErrorCode().equals(Integer.toString(ActionConstants.LOGIN_FAILS_EMAIL_NOT_ACTIVATION))) { // 帐号未激活
							if (isActAlive) {
								showActivationDialog();
							}
							return;
						}
						if (CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
							Utils.showTipsWarning(tipsView);
							tipsView.setText(response.getErrorMsg());
						}
						// Records whether the failure was a wrong password or an unknown account.
						if (response.getErrorCode().equals(Integer.toString(ActionConstants.LOGIN_PASSWORD_ERROR))) {
							StatisticUtils.setClickDb("LGN_SYS_FAIL_PWD");
						} else if (response.getErrorCode().equals(Integer.toString(ActionConstants.USER_NOT_EXIST))) {
							StatisticUtils.setClickDb("LGN_SYS_FAIL_ACCOUNT");
						}
					}
				} else {
					onRequestFail(requestType, 4000);
				}
			} else {
				onRequestFail(requestType, 4000);
			}
			break;
		}
		case UserCenterWebController.TYPE_ACTIVATION_EMAIL: {
			// 发送激活邮件
			String resultCode = result.getResult();
			UserCenterResponse response = result.getResponseObj();
			if (!TextUtils.isEmpty(resultCode)) {
				// Activation email outcomes appear as toasts, not in the tip view.
				if (resultCode.equals("success")) {
					showMyToast(getString(R.string.send_act_email_succeed));
				} else if (resultCode.equals("fail")
						|| resultCode.equals("to_check")) {
					if (response != null
							&& CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
						showMyToast(response.getErrorMsg());
					}
				}else {
					onRequestFail(requestType, 4000);
				}
			} else {
				onRequestFail(requestType, 4000);
			}
			break;
		}
		}
	}

	@Override
	public void onRequestFail(int requestType, int errorType) {
		hideProgress();
		switch (requestType) {
		case UserCenterWebController.TYPE_LOGIN:
			mLoginView.setEnabled(true);
			break;

		}
		switch (errorType) {
		case 4000:
			switch (requestType) {
			case UserCenterWebController.TYPE_ACTIVATION_EMAIL:
				showMyToast("激活邮件发送失败！");
				break;
			case UserCenterWebController.TYPE_THIRD_LOGIN:
			case UserCenterWebController.TYPE_LOGIN:
				Utils.showTipsWarning(tipsView);
				tipsView.setText("登录失败");
				break;

			default:
				break;
			}
			break;
		case 2000:
			// For 2000, every request type except the activation email shows the
			// error_web_notify_text string in the tip view.
			switch (requestType) {
			case UserCenterWebController.TYPE_ACTIVATION_EMAIL:
				showMyToast("激活邮件发送失败！");
				break;
			default:
				Utils.showTipsWarning(tipsView);
				tipsView.setText(getString(R.string.error_web_notify_text));
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param passwordMode
	 *            切换密码显示方式的图标
	 * @param mPassword
	 *            密码输入框
	 */
	public void changePasswordMode(ImageView passwordMode, EditText mPassword) {
		// Nothing happens if either view is null. With an empty field only the cursor is reset and
		// nothing toggles, so isHiden and the icon stay as they were.
		if (passwordMode != null && mPassword != null) {
			if (CheckUtils.isEmptyStr(mPassword.getText().toString())) {
				mPassword.setSelection(0);
				return;
			}
			// Each call flips isHiden, the icon and the transformation;
			// HideReturnsTransformationMethod shows the password as plain text.
			if (isHiden) {
				isHiden = false;
				passwordMode.setImageResource(R.drawable.ic_show_password_bg);
				mPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				isHiden = true;
				passwordMode.setImageResource(R.drawable.ic_hide_password_bg);
				mPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Changing the transformation can move the cursor, so it is put back at the end of the
			// text.
			mPassword.setSelection(mPassword.getText().toString().length());
		}
	}
}
