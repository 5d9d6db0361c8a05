package com.zendarex.manager.usercenter.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The responseObj of a user-centre answer: the user record after a login or register, errorCode
 * and errorMsg of a refusal, the region lists, or the user's Alipay binding.
 */
public class UserCenterResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String sessionId;
	private String nickName;
	private String loginName;
	private String avatar;
	private String phone;
	private String regionName;
	private String peopleId;
	private String rmwId;
	private String userTypeTxt;
	private boolean anonymous;
	private String errorCode;
	private String errorMsg;
	private ArrayList<Regions> hotRegions;
	private ArrayList<Regions> allRegions;
	private String access_token;
	private String expires_in;
	private String auth_timestamp;
	private String alipay_user_id;

	public String getUserId() {
		return userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone() {
		return phone;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getPeopleId() {
		return peopleId;
	}

	public String getRmwId() {
		return rmwId;
	}

	public String getUserTypeTxt() {
		return userTypeTxt;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	/** The refusal's code: "1005" unknown account, "1202" wrong password, "1204" not activated. */
	public String getErrorCode() {
		return errorCode;
	}

	/** The refusal's text, shown as it is. */
	public String getErrorMsg() {
		return errorMsg;
	}

	public ArrayList<Regions> getHotRegions() {
		return hotRegions;
	}

	/** All regions, in the order of their initialCode. */
	public ArrayList<Regions> getAllRegions() {
		return allRegions;
	}

	public String getAccess_token() {
		return access_token;
	}

	/** Lifetime of the Alipay token in seconds; empty while nothing is bound. */
	public String getExpires_in() {
		return expires_in;
	}

	public String getAuth_timestamp() {
		return auth_timestamp;
	}

	public String getAlipay_user_id() {
		return alipay_user_id;
	}
}
