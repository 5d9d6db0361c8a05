/*
 * Fetches a user's token from UserCenterHttpRequest on a background AsyncTask and reports through
 * the caller's UserCenterResultListener, tagging every callback with 29. onExecute stores the
 * listener and userId first, because the inner task reads these fields later. With no network it
 * fails at once with 2000 and starts no task.
 */
package com.zendarex.manager.usercenter.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.manager.usercenter.Utils.UserCenterUtils;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;

import java.util.Map;

public class GetTokenByWeb extends UserCenterBaseWebAction {
	private UserCenterHttpRequest httpRequest = new UserCenterHttpRequest();
	private UserCenterResultListener resultListener;
	private Context context;
	private String userId; // 用户ID
	@Override
	public void onExecute(Context context, Map<String, Object> params,
			UserCenterResultListener resultListener) {
		this.context = context;
		this.resultListener = resultListener;
		// A null params map leaves userId null, and the request is still sent with it.
		if (params != null) {
			userId = (String) params.get("userId");
		}
		// 判断网络
		if (UserCenterUtils.isNetworkConnected()) {
			new GetTokenAsyncTask().execute();
		} else {
			resultListener.onRequestFail(29, 2000);
		}
	}

	class GetTokenAsyncTask extends AsyncTask<Void, Void, UserCenterResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			resultListener.onRequestStart("");
		}

		@Override
		protected UserCenterResult doInBackground(Void... params) {
			UserCenterResult result = null;
			try {
				// Any exception here is swallowed and result stays null, so onPostExecute reports
				// 4000 instead of crashing.
				result = httpRequest.getToken(userId);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserCenterResult result) {
			super.onPostExecute(result);
			if (result != null) {
				resultListener.onRequestFinish(29, result);
			} else {
				resultListener.onRequestFail(29, 4000);
			}
		}
	}
}
