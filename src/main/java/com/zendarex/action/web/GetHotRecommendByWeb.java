/*
 * Fetches the hot-app Recommend from a fixed URL on an AsyncTask through SystemManager, ignoring
 * the incoming params. It hands the result to onFinish under "get_recommend_by_web". A null
 * result, including one left by a caught exception, becomes onFail with SHOW_DATA_EMPTY.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;
import com.zendarex.manager.SystemManager;

import java.util.HashMap;
import java.util.Map;

public class GetHotRecommendByWeb extends BaseWebAction {

	private SystemManager manager;
	private IResultListener resultListener;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		// Must be set before the task starts because doInBackground reads this field.
		manager = SystemManager.getInstance();
		try {
			new GetHotRecommendAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	class GetHotRecommendAsyncTask extends AsyncTask<Void, Void, Recommend> {
		@Override
		protected Recommend doInBackground(Void... params) {
			Recommend recommend = null;
			try {
				String url = "http://api.newsportal.example/v2/views/hotapp";

				recommend = manager.getHotRecommendByWeb(url, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recommend;
		}

		@Override
		protected void onPostExecute(Recommend result) {
			if (result == null) {
				resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			} else {
				// A new map is built here, so the caller's params are not returned, unlike the
				// list actions that put their results into params.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("get_recommend_by_web", result);
				resultListener.onFinish(map);
			}
		}
	}
}
