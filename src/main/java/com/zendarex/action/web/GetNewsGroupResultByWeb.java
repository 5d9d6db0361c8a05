package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Result;
import com.zendarex.http.GetNewsListAsyncTask;
import com.zendarex.http.NetCallBack;

import java.util.Map;

/**
 * Fetches one page of a channel's news list (params categoryid, categorytype, systype,
 * time_request, maxid, sinceid). The answer goes back in the caller's map: "data" the list of
 * NewsGroup, "data2" the channel's Org, "result" and "time_response", then the paging state.
 */
public class GetNewsGroupResultByWeb extends BaseWebAction {

	@Override
	public void onExecute(Context context, final Map<String, Object> params,
			final IResultListener resultListener) {
		new GetNewsListAsyncTask(0, context, new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				params.put("data", data);
				params.put("data2", addData);
				params.put("result", result);
				params.put("time_response", result.getResponseTimestamp());
				resultListener.onFinish(params);
				resultListener.isHasMoreData(result.isHasMoreData());
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				// Without a Result, the code is -4 and no more data is assumed.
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
}
