/*
 * Wraps each user-centre call in a one-shot AsyncTask so the blocking HTTP request in
 * UserCenterHttpRequest runs off the caller's thread and its outcome reaches the listener on the
 * main thread. Each public request method builds an anonymous Request capturing its arguments and
 * hands it, with a type and progress text, to execute, which checks the network before starting a
 * task. The token methods instead pass a parameter map to the web helper classes.
 */
package com.zendarex.manager.usercenter.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.manager.usercenter.Utils.UserCenterUtils;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;
import com.zendarex.manager.usercenter.web.GetTokenByWeb;
import com.zendarex.manager.usercenter.web.PostTokenByWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the user-centre requests for a screen. Each request reports, on the main thread, to the
 * listener: without a network onRequestFail(type, 2000) alone; else onRequestStart(loadMsg),
 * then onRequestFinish(type, answer), or onRequestFail(type, 4000) when no answer could be read.
 * The type names the request in the listener (see each method).
 */
public class UserCenterWebController {

	/**
	 * Request types reported to the listener; the values are not in numeric order, so match on the
	 * constants, not on ranges.
	 */
	public static final int TYPE_SET_LOCAL = 5;
	public static final int TYPE_BIND_PHONE = 7;
	public static final int TYPE_ACTIVATION_EMAIL = 9;
	public static final int TYPE_LOGIN = 11;
	public static final int TYPE_REGISTER = 3;
	public static final int TYPE_PEOPLE_LOGIN = 13;
	public static final int TYPE_VERIFY_CODE = 15;
	public static final int TYPE_THIRD_LOGIN = 17;
	public static final int TYPE_CHECK_USER_NAME = 19;
	public static final int TYPE_CHANGE_PWD_BY_PHONE = 21;
	public static final int TYPE_FIND_PWD_BY_EMAIL = 23;
	public static final int TYPE_LOCAL_LIST = 24;
	public static final int TYPE_ALIPAY_INFO = 26;
	public static final int TYPE_CLEAR_ALIPAY_INFO = 27;

	/**
	 * Progress texts passed to onRequestStart for login and send requests; the other requests pass
	 * an empty string.
	 */
	private static final String MSG_LOGIN = "正在登录…";
	private static final String MSG_SEND = "正在发送…";

	/**
	 * Only getToken and postToken use it.
	 */
	private final Context context;
	private final UserCenterResultListener resultListener;
	/**
	 * One request object shared by every task this controller starts.
	 */
	private final UserCenterHttpRequest httpRequest = new UserCenterHttpRequest();

	public UserCenterWebController(Context context, UserCenterResultListener resultListener) {
		this.context = context;
		this.resultListener = resultListener;
	}

	/** Type 11; accountType "1" e-mail, "2" phone. */
	public void login(final String account, final String password, final String accountType) {
		// The arguments are final so the anonymous Request can capture them; send runs later on
		// the background thread.
		execute(TYPE_LOGIN, MSG_LOGIN, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				// Any exception thrown here, such as the one from a failed connection, is caught
				// in doInBackground and reported as failure 4000.
				return httpRequest.login(account, password, accountType);
			}
		});
	}

	/** Type 17; regType "4" Sina Weibo, "5" WeChat, "6" QQ. */
	public void thirdPartyPlatformLogin(final String userId, final String userName,
			final String regType, final String avatarUrl) {
		execute(TYPE_THIRD_LOGIN, MSG_LOGIN, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.thirdPartyPlatformLogin(userId, userName, regType, avatarUrl);
			}
		});
	}

	/** Type 13: login with the people passport. */
	public void peopleLogin(final String account, final String password) {
		execute(TYPE_PEOPLE_LOGIN, MSG_LOGIN, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.peopleLogin(account, password);
			}
		});
	}

	/** Type 3: a new account for the phone, with the code from getVerfyCode(phone, 3). */
	public void register(final String phone, final String password, final String code) {
		execute(TYPE_REGISTER, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.register(phone, password, code);
			}
		});
	}

	/** Type 9. */
	public void sendActivationEmail(final String account) {
		execute(TYPE_ACTIVATION_EMAIL, MSG_SEND, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.sendActivationEmail(account);
			}
		});
	}

	/** Type 19; accountType "1" e-mail, "2" phone. */
	public void checkUserName(final String account, final String accountType) {
		execute(TYPE_CHECK_USER_NAME, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.checkUserName(account, accountType);
			}
		});
	}

	/** Type 23. */
	public void findPwdByEmail(final String email) {
		execute(TYPE_FIND_PWD_BY_EMAIL, MSG_SEND, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.findPwdByEmail(email);
			}
		});
	}

	/** Type 15; type 1 password recovery, 2 phone binding, 3 register. */
	public void getVerfyCode(final String phone, final int type) {
		// The type argument is the purpose code sent to the server, not the listener type, which
		// is always TYPE_VERIFY_CODE here.
		execute(TYPE_VERIFY_CODE, MSG_SEND, new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.getVerfyCode(phone, type);
			}
		});
	}

	/** Type 21. */
	public void changePwdByPhoneNew(final String phone, final String newPassword,
			final String code) {
		execute(TYPE_CHANGE_PWD_BY_PHONE, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.changePwdByPhoneNew(phone, newPassword, code);
			}
		});
	}

	/** Type 7. */
	public void bindPhone(final String userId, final String phone, final String code) {
		execute(TYPE_BIND_PHONE, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.bindPhone(userId, phone, code);
			}
		});
	}

	/** Type 24. */
	public void getLocalList() {
		execute(TYPE_LOCAL_LIST, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.getLocalList();
			}
		});
	}

	/** Type 5. */
	public void setLocal(final String userId, final int regionId, final String regionName) {
		execute(TYPE_SET_LOCAL, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.setLocal(userId, regionId, regionName);
			}
		});
	}

	/** Type 26. */
	public void getAlipayInfo() {
		execute(TYPE_ALIPAY_INFO, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.getAlipayInfo();
			}
		});
	}

	/** Type 27. */
	public void clearAlipayInfo() {
		execute(TYPE_CLEAR_ALIPAY_INFO, "", new Request() {
			@Override
			UserCenterResult send() throws Exception {
				return httpRequest.clearAlipayInfo();
			}
		});
	}

	/** Type 29, through GetTokenByWeb. */
	public void getToken(String userId) {
		// These calls skip execute, so no network check is made here and the start, finish and
		// failure callbacks depend on GetTokenByWeb.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		new GetTokenByWeb().onExecute(context, params, resultListener);
	}

	/** Type 28, through PostTokenByWeb. */
	public void postToken(String userId, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("code", code);
		new PostTokenByWeb().onExecute(context, params, resultListener);
	}

	/**
	 * Call from the main thread: AsyncTask must be started there, and the no-network failure is
	 * delivered synchronously on the calling thread.
	 */
	private void execute(int type, String loadMsg, Request request) {
		if (UserCenterUtils.isNetworkConnected()) {
			// A fresh task per call, because an AsyncTask instance can be executed only once.
			new RequestTask(type, loadMsg, request).execute();
		} else {
			// No onRequestStart precedes this failure, so a listener that shows progress on start
			// has nothing to hide here.
			resultListener.onRequestFail(type, 2000);
		}
	}

	/** The call of one request. */
	private abstract static class Request {
		/**
		 * Runs on the background thread; may return null when the answer cannot be parsed.
		 */
		abstract UserCenterResult send() throws Exception;
	}

	/**
	 * Non-static so callbacks reach the controller's resultListener; it holds the controller, and
	 * so its context, until the task ends.
	 */
	private class RequestTask extends AsyncTask<Void, Void, UserCenterResult> {

		private final int type;
		private final String loadMsg;
		private final Request request;

		RequestTask(int type, String loadMsg, Request request) {
			this.type = type;
			this.loadMsg = loadMsg;
			this.request = request;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the progress view appears before
			// the request goes out.
			resultListener.onRequestStart(loadMsg);
		}

		@Override
		protected UserCenterResult doInBackground(Void... params) {
			try {
				return request.send();
			} catch (Exception e) {
				// Swallowing the exception makes a failed connection look the same as an
				// unreadable answer: both end as null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserCenterResult result) {
			// A readable answer is delivered even when its result is "fail"; the listener must
			// inspect result and responseObj. Example: the connection fails and send throws,
			// doInBackground returns null, and the listener gets onRequestFail(type, 4000).
			if (result != null) {
				resultListener.onRequestFinish(type, result);
			} else {
				resultListener.onRequestFail(type, 4000);
			}
		}
	}
}
