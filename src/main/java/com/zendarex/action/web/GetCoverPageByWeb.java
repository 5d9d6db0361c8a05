package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Cover;
import com.zendarex.http.HttpRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCoverPageByWeb extends BaseWebAction {

	public void onExecute(Context context, Map<String, Object> params,
			final IResultListener resultListener) {
		// This runs on a plain Thread, so onFinish arrives off the main thread. A null result or a
		// negative error code gets onFail.
		new Thread() {

			@Override
			public void run() {

				HttpRequestUtils httpRequest = new HttpRequestUtils();

				BaseResult data = httpRequest.getCoverPage();

				if (data != null && data.getResult() != null
						&& data.getResult().getErrorCode() >= 0) {
					try {
						Cover cover = (Cover) data.getData();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("detail_by_web", cover);
						resultListener.onFinish(map);
					} catch (java.lang.ClassCastException e) {
						Map<String, Object> map = new HashMap<String, Object>();
						resultListener.onFinish(map);
					}
				} else {
					resultListener.onFail(-4);
				}
			}
		}.start();
	}
}
