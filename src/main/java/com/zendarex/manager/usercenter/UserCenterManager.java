package com.zendarex.manager.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.zendarex.manager.usercenter.Utils.PreferenceUtils;
import com.zendarex.manager.usercenter.entry.UserCenterResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * The logged-in user's record, kept in the user-center SharedPreferences. saveUser stores the
 * record the login answer carries; the getters read it back ("" when nothing is stored).
 */
public class UserCenterManager {

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_USER_AVATAR = "user_avatar";
	private static final String KEY_USER_PHONE = "user_phone";
	private static final String KEY_REGION_NAME = "region_name";
	private static final String KEY_PEOPLE_ID = "people_id";
	private static final String KEY_RMW_ID = "rmw_id";
	private static final String KEY_USER_TYPE_TXT = "user_type_txt";
	private static final String KEY_REG_TYPE = "reg_type";
	private static final String KEY_FALSE_LOGIN = "false_login";
	private static final String KEY_EDITED_USER_IDS = "edited_user_ids";

	/** regType of the "people" passport login (PeopleLoginActivity). */
	private static final String REG_TYPE_PEOPLE = "0";

	/**
	 * Stores the user of a successful login. regType tells the way in: "0" people passport,
	 * "1" e-mail or phone, "4" Sina Weibo, "5" WeChat, "6" QQ.
	 */
	public static void saveUser(Context context, UserCenterResponse response, String regType) {
		if (response == null) {
			return;
		}
		save(context, KEY_USER_ID, response.getUserId());
		save(context, KEY_USER_TOKEN, response.getSessionId());
		save(context, KEY_USER_NAME, response.getNickName());
		save(context, KEY_LOGIN_NAME, response.getLoginName());
		save(context, KEY_USER_AVATAR, response.getAvatar());
		save(context, KEY_USER_PHONE, response.getPhone());
		save(context, KEY_REGION_NAME, response.getRegionName());
		save(context, KEY_PEOPLE_ID, response.getPeopleId());
		save(context, KEY_RMW_ID, response.getRmwId());
		save(context, KEY_USER_TYPE_TXT, response.getUserTypeTxt());
		save(context, KEY_REG_TYPE, regType);
		PreferenceUtils.saveBoolPreference(KEY_FALSE_LOGIN, response.isAnonymous(), context);
	}

	/**
	 * Forgets the stored user (log out); the edited-profile marks stay.
	 */
	public static void clearUser(Context context) {
		String[] keys = { KEY_USER_ID, KEY_USER_TOKEN, KEY_USER_NAME, KEY_LOGIN_NAME,
				KEY_USER_AVATAR, KEY_USER_PHONE, KEY_REGION_NAME, KEY_PEOPLE_ID, KEY_RMW_ID,
				KEY_USER_TYPE_TXT, KEY_REG_TYPE };
		for (String key : keys) {
			save(context, key, "");
		}
		PreferenceUtils.saveBoolPreference(KEY_FALSE_LOGIN, false, context);
	}

	/** True while a user (real or anonymous) is stored. */
	public static boolean isLogined(Context context) {
		return !TextUtils.isEmpty(getUserId(context));
	}

	/** True when the stored user is an anonymous account rather than a real login. */
	public static boolean isFalseLogin(Context context) {
		return isLogined(context) && PreferenceUtils.getBoolPreference(KEY_FALSE_LOGIN, context);
	}

	/** True when a real user logged in through the people passport. */
	public static boolean isPeopleLogin(Context context) {
		return isLogined(context) && !isFalseLogin(context)
				&& REG_TYPE_PEOPLE.equals(get(context, KEY_REG_TYPE));
	}

	public static String getUserId(Context context) {
		return get(context, KEY_USER_ID);
	}

	/** The session id the user-center requests send as sessionId. */
	public static String getUserToken(Context context) {
		return get(context, KEY_USER_TOKEN);
	}

	public static String getPeopleId(Context context) {
		return get(context, KEY_PEOPLE_ID);
	}

	public static String getRmwId(Context context) {
		return get(context, KEY_RMW_ID);
	}

	/** The nickname. */
	public static String getUserName(Context context) {
		return get(context, KEY_USER_NAME);
	}

	public static String getLoginName(Context context) {
		return get(context, KEY_LOGIN_NAME);
	}

	public static String getUserAvatar(Context context) {
		return get(context, KEY_USER_AVATAR);
	}

	public static String getUserPhone(Context context) {
		return get(context, KEY_USER_PHONE);
	}

	public static void saveUserPhone(Context context, String phone) {
		save(context, KEY_USER_PHONE, phone);
	}

	public static String getRegionName(Context context) {
		return get(context, KEY_REGION_NAME);
	}

	public static void saveRegionName(Context context, String regionName) {
		save(context, KEY_REGION_NAME, regionName);
	}

	/** The account type shown on the Alipay screen. */
	public static String getUserTypeTxt(Context context) {
		return get(context, KEY_USER_TYPE_TXT);
	}

	/**
	 * Ids of the users whose profile has been edited on this device (stored comma separated).
	 */
	public static Set<String> getEditedUserIds(Context context) {
		Set<String> ids = new HashSet<String>();
		String stored = get(context, KEY_EDITED_USER_IDS);
		if (!TextUtils.isEmpty(stored)) {
			for (String id : stored.split(",")) {
				if (!TextUtils.isEmpty(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** Marks the user's profile as seen on the profile screen. */
	public static void addEditedUserId(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Set<String> ids = getEditedUserIds(context);
		ids.add(userId);
		save(context, KEY_EDITED_USER_IDS, TextUtils.join(",", ids));
	}

	/**
	 * Text for a share-platform action code, for the login and account messages.
	 */
	public static String actionToString(int action) {
		return "action " + action;
	}

	private static String get(Context context, String key) {
		return PreferenceUtils.getStringPreference(key, "", context);
	}

	private static void save(Context context, String key, String value) {
		PreferenceUtils.saveStringPreference(key, value == null ? "" : value, context);
	}
}
