package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StatisticUtils;

/**
 * Base of the screens that show the user's own data and ask for a login while there is none (an
 * anonymous account counts as none). After onCreate it calls onLogged() for a logged-in user,
 * else onFakeLogin(isAttendLogin), where isAttendLogin is true unless the screen asks for the
 * login only by hand (isManual). startLogin() opens the login; when the user comes back logged in
 * (from there or from anywhere else) onLoginSuccess() runs once, and when the login screen is
 * left without a login onDialogClose() runs. attendFlag names the screen ("_gov", "_ask") in the
 * click statistic; subclasses set it before super.onCreate.
 */
public abstract class AttendLoginActivitiy extends MActivity {

	public static final int REQUEST_LOGIN = 7001;

	protected String attendFlag = "";
	private boolean logged;

	/** The click statistic of the login button; "" for the default ATTEND_LOGIN + attendFlag. */
	public abstract String configDialogClickEventName();

	/** The user is not (really) logged in; isAttendLogin: show the login prompt now. */
	public abstract void onFakeLogin(boolean isAttendLogin);

	public abstract void onLoginSuccess();

	/** The login screen was left without a login. */
	public abstract void onDialogClose();

	/** True when the login prompt is shown only at the user's request. */
	public abstract boolean isManual();

	/** The user was logged in when the screen opened. */
	public abstract void onLogged();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logged = isRealLogin();
		if (logged) {
			onLogged();
		} else {
			onFakeLogin(!isManual());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!logged && isRealLogin()) {
			logged = true;
			onLoginSuccess();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login is taken up by onResume, which runs next.
		if (requestCode == REQUEST_LOGIN && (resultCode != RESULT_OK || !isRealLogin())) {
			onDialogClose();
		}
	}

	/** Opens the login screen for this screen's prompt. */
	public void startLogin() {
		String event = configDialogClickEventName();
		StatisticUtils.setClickDb(CheckUtils.isNoEmptyStr(event) ? event : "ATTEND_LOGIN" + attendFlag);
		startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
	}

	private boolean isRealLogin() {
		return UserCenterManager.isLogined(this) && !UserCenterManager.isFalseLogin(this);
	}
}
