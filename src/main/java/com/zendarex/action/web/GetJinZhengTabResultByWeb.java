/*
 * Loads a tab's content list from one of two GET endpoints, chosen by "systype". The task formats
 * six params into the chosen URL and asks NewsGroupResultManager for the result. The callback adds
 * the data, the Result, a second object and the response timestamp to the caller's params map. It
 * then calls onFinish or onFail, followed by the paging flag.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTaskBase;
import com.zendarex.manager.NewsGroupResultManager;

import java.text.MessageFormat;
import java.util.Map;

public class GetJinZhengTabResultByWeb extends BaseWebAction {

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			final IResultListener resultListener) {
		try {
			//执行实际网络 数据获取
			new GetJinZhengTabTask(0, context, new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object obj, Result result,
						Object obj2) {
					if (result.getErrorCode() == 0) {
						params.put("data", obj);
						params.put("result", result);
						// SaveNewsGroupResultByFile reads its list and Org from the keys "data"
						// and "data2", which match the keys set here.
						params.put("data2", obj2);
						params.put("time_response", result.getResponseTimestamp());
						resultListener.onFinish(params);
					} else {
						resultListener.onFail(result.getErrorCode());
					}
					resultListener.isHasMoreData(result.isHasMoreData());
				}

				@Override
				public void onFailure(int tag, Throwable error, Result result) {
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
		} catch (Exception e) {
			e.printStackTrace();
			resultListener.onFail(1);
		}
	}

	private class GetJinZhengTabTask extends NetTaskBase {

		public GetJinZhengTabTask(int mTag, Context mContext,
				NetCallBack mNetCallBack) {
			super(mTag, mContext, mNetCallBack);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {


			Map<String, Object> parmMap = (Map<String, Object>) params[0];

			String categoryid = (String) parmMap.get("categoryid");
			String categorytype = (String) parmMap.get("categorytype");
			String systype = (String) parmMap.get("systype");
			String timestamp  = (String) parmMap.get("time_request");
			String maxid = (String) parmMap.get("maxid");
			String sinceid = (String) parmMap.get("sinceid");
			String url = "http://api.newsportal.example/v2/content/getcontentlist?categoryid={0}&categorytype={1}&systype={2}&timestamp={3}&maxid={4}&sinceid={5}";
			// "publiccms", "gov" and "media" switch to the government list endpoint with the same
			// six query params. Any other systype, including null, keeps the content-list
			// endpoint; for example, "gov" selects govlist.
			if ("publiccms".equals(systype) || "gov".equals(systype) || "media".equals(systype)) {
				url = "http://api.newsportal.example/v2/gov/govlist?categoryid={0}&categorytype={1}&systype={2}&timestamp={3}&maxid={4}&sinceid={5}";
			}
			// Null params appear in the URL as the text null because MessageFormat formats null
			// arguments that way.
			url = MessageFormat.format(url, categoryid, categorytype, systype, timestamp, maxid, sinceid);
			
			return NewsGroupResultManager.getInstance().getNewsGroupResultByWeb(url, null, "GET");
		}
	}

}
