package com.zendarex.manager.usercenter.entry;

import java.io.Serializable;

/**
 * The user record the user centre answers with after a login or register.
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
}
