package com.zendarex.activity.controller;

import android.app.Activity;
import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.http.HttpBot;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.manager.usercenter.http.UserCenterHttpParse;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a user-center account on the device: with no stored user at start (getLoginStatus), and
 * after a log-out (fakeReg), an anonymous account is registered for this device (its uuid) and
 * stored as the user, so the user-centre requests always carry a session. Runs off the UI
 * thread; without an answer nothing is stored and the next start tries again.
 */
public class UserInfoController {

	private static final String FAKE_REG_URL = "http://user.example/v2/userinfo/api/v2/user/fakereg";

	/** reg_type stored with an anonymous account, which has no way of logging in. */
	private static final String REG_TYPE_ANONYMOUS = "";

	private final Context context;

	public UserInfoController(Activity activity) {
		this.context = activity.getApplicationContext();
	}

	/** Registers an anonymous account when no user is stored. */
	public void getLoginStatus() {
		if (!UserCenterManager.isLogined(context)) {
			fakeReg();
		}
	}

	/** Replaces the stored user with a new anonymous account of this device. */
	public void fakeReg() {
		new Thread("fake-register") {
			@Override
			public void run() {
				register();
			}
		}.start();
	}

	private void register() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", DeviceParameter.getUUID());
		UserCenterResult result;
		try {
			result = UserCenterHttpParse.parseUserCenterResult(new HttpBot().post(FAKE_REG_URL, params));
		} catch (Exception e) {
			MLog.e("UserInfoController: " + e);
			return;
		}
		if (result != null && ActionConstants.USER_CENTER_RESULT_SUCCEED.equals(result.getResult())
				&& result.getResponseObj() != null) {
			UserCenterManager.saveUser(context, result.getResponseObj(), REG_TYPE_ANONYMOUS);
		}
	}
}
