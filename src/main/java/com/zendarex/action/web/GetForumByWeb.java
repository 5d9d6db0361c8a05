/*
 * Loads the government entries under a parent id. The task puts "tag_id" and "type" into the query
 * as parentId and isLocalGov and fetches AskGovernment items through AskManager. A non-empty
 * result goes back under "news_list_by_web" in the caller's map. onPostExecute reports onFinish
 * with that map, or onFail with SHOW_DATA_EMPTY.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.AskManager;
import com.zendarex.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class GetForumByWeb extends BaseWebAction {
	private AskManager manager;
	private IResultListener resultListener;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		resultListener.onStart();
		// Stored for the AsyncTask's onPostExecute, which runs after onExecute has returned;
		// reusing this action replaces it.
		this.resultListener = resultListener;
		try {
			manager = AskManager.getInstance();
			new GetForumAsyncTask().execute(params);
		} catch (Exception e) {
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class GetForumAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {
			Map<String, Object> map = null;
			if (params != null) {
				try {
					String fid = (String) params[0].get("tag_id");
					String isGov = (String) params[0].get("type");
					
					String url = MessageFormat
							.format("http://api.newsportal.example/v2/appcms/api/ask/governments/byParent?parentId={0}&isLocalGov={1}",
									fid ,isGov);
					List<AskGovernment> governmentList = manager.getForumByWeb(url,
							null, "GET");

					// Null, empty or thrown lookups leave map null and end as SHOW_DATA_EMPTY.
					if (CheckUtils.isNoEmptyList(governmentList)) {
						params[0].put("news_list_by_web", governmentList);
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
