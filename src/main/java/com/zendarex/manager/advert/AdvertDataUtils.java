/*
 * Requests advert groups for an ad type and category through a NetTask with tag 13, and passes the
 * caller's callback only results that are non-null, non-empty lists. Network-unavailable and
 * failure events stop here, so the caller hears nothing in those cases. A single lazily created
 * instance keeps one static application context that every request uses, so getInstance must run
 * before getAdvertData. A separate helper keeps only groups whose first data entry has a start and
 * end time, in seconds, that bracket the current time.
 */
package com.zendarex.manager.advert;

import android.content.Context;

import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertDataUtils {

	public static final String ADTYPE_LOADING = "1";

	public static final String ADTYPE_LIST = "2";

	private static AdvertDataUtils utils;

	private static Context context;

	/**
	 * Each call replaces the shared static context, so every later request uses the application
	 * context of whichever context was passed most recently.
	 */
	public static AdvertDataUtils getInstance(Context mContext) {
		if (utils == null) {
			utils = new AdvertDataUtils();
		}
		context = mContext.getApplicationContext();
		return utils;
	}

	public void getAdvertData(String adType, String categoryId,
			final NetCallBack callBack) {
		startFromWeb(adType, categoryId, new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object object, Result r,
					Object object2) {
				if (object != null) {
					// The cast is unchecked: a tag 13 result is taken to be a list of NewsGroup,
					// and a result that is not a List fails with ClassCastException inside this
					// callback.
					List<NewsGroup> adverts = (List<NewsGroup>) object;
					if (CheckUtils.isNoEmptyList(adverts)) {
						callBack.onSuccess(tag, adverts, r, object2);
					}
				}
			}

			@Override
			public void onNetworkUnavailable(int tag) {

			}

			@Override
			public void onFailure(int tag, Throwable t, Result r) {

			}
		});
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param type
	 * @param categoryId
	 * @param callBack
	 */
	private void startFromWeb(String type, String categoryId,
			final NetCallBack callBack) {
		new NetTask(13, context, callBack).execute(type,categoryId);
	}

	private List<NewsGroup> getValidData(List<NewsGroup> adverts) {
		// Null or empty input returns null; any other input returns a list that may be empty.
		List<NewsGroup> groups = null;
		if (CheckUtils.isNoEmptyList(adverts)) {
			groups = new ArrayList<NewsGroup>();
			int size = adverts.size();
			for (int i = 0; i < size; i++) {
				NewsGroup adv = adverts.get(i);
				List<GroupData> datas = adv.getGroup_data();
				if (CheckUtils.isNoEmptyList(datas)) {
					GroupData data = datas.get(0);
					try {
						// A missing or non-numeric time throws before the add, so the catch below
						// drops that group.
						String sTime = data.getStart_time();
						String eTime = data.getEnd_time();
						// Times arrive as seconds and are turned into milliseconds to match
						// currentTimeMillis, e.g. "1700" gives 1700000; the window includes both
						// of its ends.
						long s = Long.parseLong(sTime) * 1000;
						long e = Long.parseLong(eTime) * 1000;
						long n = System.currentTimeMillis();
						if (s <= n && n <= e) {
							groups.add(adv);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return groups;
	}

}
