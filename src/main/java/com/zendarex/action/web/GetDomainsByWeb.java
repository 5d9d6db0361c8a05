/*
 * Loads the ask domains on an AsyncTask. The background step puts "type" into the URL path,
 * fetches AskDomains through AskManager, and stores a non-empty list under "news_list_by_web" in
 * the caller's own map. onPostExecute then calls onFinish with that map or onFail with
 * SHOW_DATA_EMPTY.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskDomains;
import com.zendarex.manager.AskManager;
import com.zendarex.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class GetDomainsByWeb extends BaseWebAction {
	private AskManager manager;
	/**
	 * Kept in a field because onPostExecute, which runs after onExecute returns, delivers the
	 * result; a later call on the same action replaces it.
	 */
	private IResultListener resultListener;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		try {
			manager = AskManager.getInstance();
			new GetDomainsListAsyncTask().execute(params);
		} catch (Exception e) {
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class GetDomainsListAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {
			Map<String, Object> map = null;
			if (params != null) {
				try {
					String type = (String) params[0].get("type");
					
					String url = MessageFormat
							.format("http://api.newsportal.example/v2/appcms/api/ask/{0}?",
									type);
					List<AskDomains> domainList = manager.getDomainsByWeb(url,
							null, "GET");

					// A null list, an empty list, or any exception all leave map null, so each is
					// reported as SHOW_DATA_EMPTY.
					if (CheckUtils.isNoEmptyList(domainList)) {
						params[0].put("news_list_by_web", domainList);
						map = params[0];
					}
				} catch (Exception e) {
				}
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}
		}
	}

}
