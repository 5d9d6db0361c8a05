/*
 * Fetches a page of the ask list with a NetTaskBase task that passes the "maxid" param to
 * AskManager. Results come back by adding the Result, the data and the response timestamp to the
 * caller's own params map. Every outcome except network-unavailable ends with an isHasMoreData
 * call.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTaskBase;
import com.zendarex.manager.AskManager;

import java.util.HashMap;
import java.util.Map;

public class GetAskListResultByWeb extends BaseWebAction {

	public void onExecute(Context context, Map<String, Object> params, final IResultListener resultListener) {

		new GetAskListTask(0, context, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object obj, Result result,
					Object obj2) {
				// Error code 0 is the only success; any other code goes to onFail, and the paging
				// flag is still sent afterwards.
				if (result.getErrorCode() == 0) {
					params.put("result", result);
					params.put("data", obj);
					params.put("time_response", result.getResponseTimestamp());
					resultListener.onFinish(params);
				} else {
					resultListener.onFail(result.getErrorCode());
				}
				resultListener.isHasMoreData(result.isHasMoreData());

			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				// With no Result there is no paging flag to pass on, so code -4 is reported and
				// more data is set to false.
				if (result == null) {
					resultListener.onFail(-4);
					resultListener.isHasMoreData(false);
				} else {
					resultListener.onFail(result.getErrorCode());
					resultListener.isHasMoreData(result.isHasMoreData());
				}

			}
			@Override
			public void onNetworkUnavailable(int tag) {
				resultListener.onFail(-99);
			}
		}).execute(params);
	}

	private class GetAskListTask extends NetTaskBase {

		public GetAskListTask(int mTag, Context mContext, NetCallBack mNetCallBack) {
			super(mTag, mContext, mNetCallBack);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is cast to HashMap, so execute must receive a HashMap, not just any Map.
			String maxId = (String) ((HashMap<String,Object>)params[0]).get("maxid");

			return AskManager.getInstance().getAskListResultByWeb(maxId);
		}
	}
}
