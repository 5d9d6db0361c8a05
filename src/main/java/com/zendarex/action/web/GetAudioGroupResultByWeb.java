/*
 * Loads an audio content list. A NetTaskBase subclass builds a GET URL from six params and asks
 * AudioGroupResultManager for a TopicResult. The callback copies the data and response timestamp
 * back into the caller's params map before onFinish. onExecute stores the manager in a field that
 * the task later reads.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopicResult;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTaskBase;
import com.zendarex.manager.AudioGroupResultManager;
import com.zendarex.utils.MLog;

import java.text.MessageFormat;
import java.util.Map;

public class GetAudioGroupResultByWeb extends BaseWebAction {

	private AudioGroupResultManager manager;
	@SuppressWarnings("unused")
	@Override
	public void onExecute(Context context, Map<String, Object> params,
			final IResultListener resultListener) {
		try {
			// Assigned before the task starts because doInBackground reads this field rather than
			// fetching the singleton itself.
			manager = AudioGroupResultManager.getInstance();
			new GetAudioListAsyncTask(0, context, new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object obj, Result result,
						Object obj2) {
					MLog.i("~~~~onSuccess result="+result.toString());
					if (result.getErrorCode() == 0) {
						params.put("data", obj);
						params.put("time_response", result.getResponseTimestamp());
						resultListener.onFinish(params);
					} else {
						resultListener.onFail(result.getErrorCode());
					}
					// The paging flag comes after onFinish or onFail, so listeners receive it
					// last.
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
			// Reports code 1 when building or starting the task throws.
			resultListener.onFail(1);
		}
	}

	class GetAudioListAsyncTask extends NetTaskBase {

		public GetAudioListAsyncTask(int mTag, Context mContext,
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
			// "time_request" becomes the timestamp query value; any missing key appears as the
			// text null in the URL, because MessageFormat formats a null argument that way.
			String timestamp  = (String) parmMap.get("time_request");;
			String maxid = (String) parmMap.get("maxid");
			String sinceid = (String) parmMap.get("sinceid");

			// The six arguments fill placeholders 0 to 5 in order, as given; for example,
			// categoryid "5" and maxid "0" yield categoryid=5 and maxid=0 in the query.
			String url = MessageFormat.format("http://api.newsportal.example/v2/content/getcontentlist?categoryid={0}&categorytype={1}&systype={2}&timestamp={3}&maxid={4}&sinceid={5}",
														categoryid,categorytype,systype,timestamp,maxid,sinceid);
			
			MLog.i("~~~AudioGroupResult url="+url);

			TopicResult data = manager.getAudioGroupResultByWeb(url, null, "GET");
			
			MLog.i("~~~AudioGroupResult="+data);
			
			
			return data;
		}
	}

}
