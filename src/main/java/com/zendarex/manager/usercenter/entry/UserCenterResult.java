package com.zendarex.manager.usercenter.entry;

import java.io.Serializable;

/**
 * One user-centre answer: result is "success", "fail" or "to_check"; responseObj carries the user
 * record, the data asked for, or errorCode and errorMsg.
 */
public class UserCenterResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	private UserCenterResponse responseObj;

	public String getResult() {
		return result;
	}

	public UserCenterResponse getResponseObj() {
		return responseObj;
	}
}
