package com.zendarex.manager.usercenter.http;

import com.zendarex.http.HttpBot;
import com.zendarex.manager.usercenter.entry.UserCenterResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The user-centre requests: form POSTs to user.example (the logged-in user's session goes in the
 * sessionId header, see HttpBot). Each returns the parsed answer, or null when the answer cannot
 * be read; a failed connection throws.
 */
public class UserCenterHttpRequest {

	private static final String BASE_URL = "http://user.example/v2/userinfo/api/v2/";

	/** accountType "1" e-mail, "2" phone. */
	public UserCenterResult login(String account, String password, String accountType)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("accountType", accountType);
		return post("user/login", params);
	}

	/** regType "4" Sina Weibo, "5" WeChat, "6" QQ; userId is the platform's id of the user. */
	public UserCenterResult thirdPartyPlatformLogin(String userId, String userName, String regType,
			String avatarUrl) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("thirdId", userId);
		params.put("userName", userName);
		params.put("regType", regType);
		params.put("avatar", avatarUrl);
		return post("user/thirdlogin", params);
	}

	/** Login with the people passport. */
	public UserCenterResult peopleLogin(String account, String password) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		return post("user/peoplelogin", params);
	}

	/** A new account for a phone number, with the verify code sent to it. */
	public UserCenterResult register(String phone, String password, String code)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", code);
		return post("user/register", params);
	}

	public UserCenterResult sendActivationEmail(String account) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		return post("user/activationmail", params);
	}

	/** Whether the account exists; accountType "1" e-mail, "2" phone. */
	public UserCenterResult checkUserName(String account, String accountType) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("accountType", accountType);
		return post("user/checkname", params);
	}

	/** Mails a password reset to the account's address. */
	public UserCenterResult findPwdByEmail(String email) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return post("user/findpwd/email", params);
	}

	/** Sends a verify code to the phone; type 1 password recovery, 2 phone binding, 3 register. */
	public UserCenterResult getVerfyCode(String phone, int type) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", String.valueOf(type));
		return post("user/verifycode", params);
	}

	public UserCenterResult changePwdByPhoneNew(String phone, String newPassword, String code)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("newPassword", newPassword);
		params.put("code", code);
		return post("user/findpwd/phone", params);
	}

	public UserCenterResult bindPhone(String userId, String phone, String code) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("phone", phone);
		params.put("code", code);
		return post("user/bindphone", params);
	}

	/** The hot regions and all regions. */
	public UserCenterResult getLocalList() throws IOException {
		return post("region/list", null);
	}

	public UserCenterResult setLocal(String userId, int regionId, String regionName)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("regionId", String.valueOf(regionId));
		params.put("regionName", regionName);
		return post("user/setregion", params);
	}

	/** The logged-in user's Alipay binding. */
	public UserCenterResult getAlipayInfo() throws IOException {
		return post("alipay/get", null);
	}

	/** Removes the logged-in user's Alipay binding. */
	public UserCenterResult clearAlipayInfo() throws IOException {
		return post("alipay/clear", null);
	}

	public UserCenterResult getToken(String userId) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		return post("user/token/get", params);
	}

	public UserCenterResult postToken(String userId, String code) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("code", code);
		return post("user/token/post", params);
	}

	private UserCenterResult post(String path, Map<String, String> params) throws IOException {
		return UserCenterHttpParse.parseUserCenterResult(new HttpBot().post(BASE_URL + path, params));
	}
}
