/*
 * Loads guide city data either from the network or from a bundled JSON asset. getData starts a
 * NetTask for a city code and forwards each of its three callbacks, with the same tag, to the
 * caller's listener, so one listener can tell requests apart by tag. getDataFormAssets reads
 * recommend_city.json synchronously and parses it with the shared Gson instance.
 */
package com.zendarex.activity.controller;

import android.content.Context;

import com.zendarex.base.App;
import com.zendarex.entry.Result;
import com.zendarex.entry.result.GuideCityResult;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;
import com.zendarex.utils.StringUtils;

public class GuideCityController {

	private Context context;

	public GuideCityController(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once, and results arrive later through the listener. The listener must be
	 * non-null because every callback calls it.
	 */
	public void getData(int tag, String cityCode,
			final OnLoadGuideCityListner onLoadGuideCityListner) {

		NetTask netTask = new NetTask(tag, context, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object type, Result result,
								  Object tip) {
				onLoadGuideCityListner.onSuccess(tag, type, result, tip);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				onLoadGuideCityListner.onFailure(tag, t, result);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				onLoadGuideCityListner.onNetworkUnavailable(tag);
			}
		});

		netTask.execute(cityCode);
	}

	public GuideCityResult getDataFormAssets() {
		String assetsRecommendCityJson = StringUtils.readFromAssets(App.getInstance(), "recommend_city.json");
		GuideCityResult guideCityResult = HttpParseUtils.getGsonInstance().fromJson(assetsRecommendCityJson, GuideCityResult.class);
		return guideCityResult;
	}

	public interface OnLoadGuideCityListner {

		void onSuccess(int tag, Object type, Result result, Object tip);

		void onFailure(int tag, Throwable t, Result result);

		void onNetworkUnavailable(int tag);
	}

}
