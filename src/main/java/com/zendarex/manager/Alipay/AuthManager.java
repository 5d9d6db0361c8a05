package com.zendarex.manager.Alipay;

import android.app.Activity;

import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Binding the user's Alipay account. Plain stand-in: the Alipay authorisation service is a
 * sign-in service of a third party that cannot be had here, so getInfo never authorises. It
 * reports request type 25 as failed, as an authorisation service that is not available would,
 * and no token is ever made. getAlipayInfoState checks a stored binding for real.
 */
public class AuthManager {

	/** The request type of an authorisation in the user-centre listener. */
	public static final int TYPE_AUTH = 25;
	/** State of a binding: valid, expired, none. */
	public static final int STATE_BIND = 0;
	public static final int STATE_EXPIRED = 1;
	public static final int STATE_UNBIND = 2;

	private final UserCenterResultListener listener;

	/** The activity would host the Alipay authorisation page; the stand-in shows none. */
	public AuthManager(Activity activity, UserCenterResultListener listener) {
		this.listener = listener;
	}

	/** Asks Alipay to authorise the user; here the service is never available. */
	public void getInfo() {
		MLog.s("AuthManager: Alipay authorisation is not available, nothing is authorised");
		if (listener != null) {
			listener.onRequestStart("");
			listener.onRequestFail(TYPE_AUTH, 0);
		}
	}

	/**
	 * The state of a binding from the stored token's lifetime expires_in (seconds) and the time of
	 * the authorisation auth_timestamp (Unix seconds or milliseconds, or "yyyy-MM-dd HH:mm:ss"):
	 * STATE_UNBIND without a binding, STATE_EXPIRED once the lifetime has run out (or when the
	 * values cannot be read), else STATE_BIND.
	 */
	public static int getAlipayInfoState(String expires_in, String auth_timestamp) {
		if (CheckUtils.isEmptyStr(expires_in) || CheckUtils.isEmptyStr(auth_timestamp)) {
			return STATE_UNBIND;
		}
		try {
			long lifetime = Long.parseLong(expires_in.trim()) * 1000;
			long authorised = toMillis(auth_timestamp.trim());
			return System.currentTimeMillis() < authorised + lifetime ? STATE_BIND : STATE_EXPIRED;
		} catch (NumberFormatException e) {
			return STATE_EXPIRED;
		} catch (ParseException e) {
			return STATE_EXPIRED;
		}
	}

	private static long toMillis(String time) throws ParseException {
		if (time.matches("\\d+")) {
			long value = Long.parseLong(time);
			// Ten digits are seconds; thirteen are milliseconds.
			return value < 100000000000L ? value * 1000 : value;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
	}
}
