package com.zendarex.http;

import android.content.Context;

import com.zendarex.utils.MLog;

/**
 * Runs the HttpRequestUtils call named by the tag with the String arguments given to execute,
 * and answers the NetCallBack as NetTaskBase does:
 * 13 getAdvert(adtype, categoryid), 14 getLifeService(), 15 getLifeService2(),
 * 16 getLiveData(articleid, live_type, sinceid, maxid), 36 getGuideCity(cityCode),
 * 37 getInvitationCodeInfo(code).
 */
public class NetTask extends NetTaskBase {

	public NetTask(int tag, Context context, NetCallBack netCallBack) {
		super(tag, context, netCallBack);
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpRequestUtils httpRequest = new HttpRequestUtils();
		try {
			switch (mTag) {
			case 13:
				return httpRequest.getAdvert((String) params[0], (String) params[1]);
			case 14:
				return httpRequest.getLifeService();
			case 15:
				return httpRequest.getLifeService2();
			case 16:
				return httpRequest.getLiveData((String) params[0], (String) params[1],
						(String) params[2], (String) params[3]);
			case 36:
				return httpRequest.getGuideCity((String) params[0]);
			case 37:
				return httpRequest.getInvitationCodeInfo((String) params[0]);
			default:
				MLog.e("NetTask: no request for tag " + mTag);
				return null;
			}
		} catch (Exception e) {
			MLog.printStackTrace(e);
			mError = e;
			return null;
		}
	}
}
