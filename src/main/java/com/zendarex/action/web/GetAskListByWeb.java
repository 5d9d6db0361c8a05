/*
 * Loads questions on an AsyncTask in one of three modes chosen by the Integer "type" in params:
 * one question's detail, the signed-in user's own questions, or a page of questions for a
 * government id. The background step writes the result into the caller's params map.
 * onPostExecute, on the main thread, turns the map into onFinish or onFail. Only the detail mode
 * sets "code", which can turn a fetched question into a failure.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.base.App;
import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAskListByWeb extends BaseWebAction {

	private IResultListener resultListener;
	private AskManager manager;
	/**
	 * The request results are kept in these fields. After the request the task checks both of them
	 * to decide whether anything came back.
	 */
	private Ask ask;
	private List<Ask> askList;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		resultListener.onStart();
		this.resultListener = resultListener;
		try {
			manager = AskManager.getInstance();
			new GetAskListAsyncTask().execute(params);
		} catch (Exception e) {
			MLog.printStackTrace(e);
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class GetAskListAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {
			try {
				if (params != null) {
					// All six keys are read before branching, so each mode needs "page_num" and
					// "type" as non-null Integers. A missing one fails unboxing; the catch then
					// yields null, which becomes SHOW_DATA_EMPTY.
					String id = (String) params[0].get("tag_id");
					String s = (String) params[0].get("date");
					String key = (String) params[0].get("key");
					String timeStamp = (String) params[0].get("time_request");
					int pageNo = (Integer) params[0].get("page_num");
					int flag = (Integer) params[0].get("type");
					// -1: single question detail, -2: the user's own questions, otherwise: list by government
					if (flag == -1) {
						String url = MessageFormat
								.format("http://appapi.paperhost.example:80/appcms/api/ask/questions/one?questionId={0}&timestamp={1}",
										id, timeStamp);
						ask = manager.getAskByWeb(url, null, "GET", key);
					} else if(flag==-2) {
						String url = "http://appuser.paperhost.example/userinfo/api/v2/ask/list";
						Map<String, String> list=new HashMap<String, String>();
						// sessionId is always sent. thirdpartyId and loginType "0" are added only
						// when a non-empty people id exists.
						list.put("sessionId", UserCenterManager.getUserToken(App.getInstance()));
						if (CheckUtils.isNoEmptyStr(UserCenterManager.getPeopleId(App.getInstance()))) {
							list.put("thirdpartyId", UserCenterManager.getPeopleId(App.getInstance()));
							list.put("loginType", "0");
						}
						askList = manager.getMyAsk(url, list);
					}else {
						String url = MessageFormat
								.format("http://appapi.paperhost.example:80/appcms/api/ask/questions/byGovernment?governmentId={0}&pageNo={1}",
										id, pageNo);
						askList = manager.getAskListByWeb(url, null, "GET");
					}

					// Null here means nothing was fetched in any mode; onPostExecute reports that
					// as SHOW_DATA_EMPTY.
					if (CheckUtils.isEmptyList(askList) && ask == null)
						return null;
					if (flag == -1) {
						params[0].put("detail_by_web", ask);
						// The detail mode copies the question's code into the map so that
						// onPostExecute can route on it.
						params[0].put("code", ask.getCode());
					} else {
						params[0].put("news_list_by_web", askList);
					}
					return params[0];
				}
			} catch (Exception e) {
				MLog.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Code "1" maps to NONUPDATE_RESULT_CODE, "-1" to OFFLINE_RESULT_CODE and "-2" to
				// SHOW_DATA_EMPTY. Any other code, or no code at all as in the list modes,
				// finishes with the map. For example, code "0" calls onFinish.
				String code = (String) result.get("code");
				if (CheckUtils.isNoEmptyStr(code)) {
					if ("1".equals(code)) {
						resultListener.onFail(ActionConstants.NONUPDATE_RESULT_CODE);
					} else if ("-1".equals(code)) {
						resultListener.onFail(ActionConstants.OFFLINE_RESULT_CODE);
					} else if ("-2".equals(code)) {
						resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
					} else {
						resultListener.onFinish(result);
					}
				} else {
					resultListener.onFinish(result);
				}
			} else {
				resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}
		}
	}

}
