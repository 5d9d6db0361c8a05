package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;
import com.zendarex.manager.SystemManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the recommend page (its title and address) and hands it back under
 * "news_list_by_web", the key RecommendController reads. Parameter: flag.
 */
public class GetRecommendByWeb extends BaseWebAction {

	private static final String URL = "http://api.newsportal.example/v2/views/recommend";

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		// ActionController already runs this off the main thread, so the request is made here.
		Map<String, String> request = new HashMap<String, String>();
		if (params != null && params.get("flag") != null) {
			request.put("flag", String.valueOf(params.get("flag")));
		}
		Recommend recommend = null;
		try {
			recommend = SystemManager.getInstance().getRecommendByWeb(URL, request, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recommend == null) {
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		} else {
			Map<String, Object> map = params == null ? new HashMap<String, Object>() : params;
			map.put("news_list_by_web", recommend);
			resultListener.onFinish(map);
		}
	}
}
