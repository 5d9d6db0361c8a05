/*
 * Posts a user's id and a code through UserCenterHttpRequest.postToken on a background AsyncTask
 * and reports through the caller's UserCenterResultListener, tagging every callback with 28.
 * onExecute must store the listener, userId and code first, because the inner task reads these
 * fields. With no network it fails at once with 2000 and starts no task.
 */
package com.zendarex.manager.usercenter.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.manager.usercenter.Utils.UserCenterUtils;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;

import java.util.Map;

public class PostTokenByWeb extends UserCenterBaseWebAction {
	private UserCenterHttpRequest httpRequest = new UserCenterHttpRequest();
	private UserCenterResultListener resultListener;
	private Context context;
	private String userId; // 用户ID
	private String code;
	@Override
	public void onExecute(Context context, Map<String, Object> params,
			UserCenterResultListener resultListener) {
		this.context = context;
		this.resultListener = resultListener;
		// Without params both userId and code stay null, and they are still posted.
		if (params != null) {
			userId = (String) params.get("userId");
			code = (String) params.get("code");
		}
		// 判断网络
		if (UserCenterUtils.isNetworkConnected()) {
			new PostTokenAsyncTask().execute();
		} else {
			resultListener.onRequestFail(28, 2000);
		}
	}

	class PostTokenAsyncTask extends AsyncTask<Void, Void, UserCenterResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			resultListener.onRequestStart("");
		}

		@Override
		protected UserCenterResult doInBackground(Void... params) {
			UserCenterResult result = null;
			try {
				// An exception here is swallowed, and the null result makes onPostExecute report
				// 4000.
				result = httpRequest.postToken(userId, code);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserCenterResult result) {
			super.onPostExecute(result);
			if (result != null) {
				resultListener.onRequestFinish(28, result);
			} else {
				resultListener.onRequestFail(28, 4000);
			}
		}
	}

}
