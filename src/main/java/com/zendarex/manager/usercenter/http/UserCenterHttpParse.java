package com.zendarex.manager.usercenter.http;

import com.google.gson.JsonParseException;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

/**
 * Reads a user-centre answer {"result":"success","responseObj":{...}}.
 */
public class UserCenterHttpParse {

	/** The answer as a UserCenterResult; null when the text is empty or no such JSON. */
	public static UserCenterResult parseUserCenterResult(String json) {
		if (CheckUtils.isEmptyStr(json)) {
			return null;
		}
		try {
			return HttpParseUtils.getGsonInstance().fromJson(json, UserCenterResult.class);
		} catch (JsonParseException e) {
			MLog.e("UserCenterHttpParse: " + e);
			return null;
		}
	}
}
