package com.zendarex.manager;

import com.zendarex.action.file.SaveNewsGroupResultByFile;
import com.zendarex.base.App;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.NewsGroupResult;
import com.zendarex.entry.Org;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.GetNewsListAsyncTask;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.channel.ChannelDBManager;
import com.zendarex.manager.parser.json.NewsGroupResultJsonParser;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches news lists, and at start-up prefetches the list of the first home channel into the
 * file cache that the list screens read first (pDir&lt;id&gt;/tagId&lt;id&gt;).
 */
public class NewsGroupResultManager extends BaseManager {

	private static NewsGroupResultManager manager = null;

	public synchronized static NewsGroupResultManager getInstance() {
		if (manager == null) {
			manager = new NewsGroupResultManager();
		}
		return manager;
	}

	/**
	 * One page of a news list. Returns null when the request or the parsing fails.
	 */
	public NewsGroupResult getNewsGroupResultByWeb(String url, Map<String, String> params,
			String method) {
		try {
			return (NewsGroupResult) getWebObj(url, params, method,
					new NewsGroupResultJsonParser());
		} catch (Exception e) {
			MLog.e("getNewsGroupResultByWeb " + e);
			return null;
		}
	}

	/**
	 * Prefetches the first page of the first home channel and saves it as that channel's cached
	 * list. Must be called on the main thread; the request runs in the background.
	 */
	public void getNews() {
		final TopChannel channel = getFirstChannel();
		if (channel == null) {
			return;
		}
		final String categoryId = channel.getCategory_id();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryid", categoryId);
		params.put("categorytype", channel.getCategory_type());
		params.put("systype", channel.getSys_type());
		params.put("time_request", "0");
		params.put("maxid", "");
		params.put("sinceid", "");
		new GetNewsListAsyncTask(0, App.getInstance(), new NetCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object obj, Result result, Object obj2) {
				if (result == null || result.getErrorCode() != 0) {
					return;
				}
				ArrayList<NewsGroup> newsList = obj instanceof ArrayList ? (ArrayList<NewsGroup>) obj
						: null;
				Org org = obj2 instanceof Org ? (Org) obj2 : null;
				if (CheckUtils.isEmptyList(newsList) && org == null) {
					return;
				}
				// The same file layout as NewsGroupResultWebController's save.
				Map<String, Object> cache = new HashMap<String, Object>();
				cache.put("path_dir", "pDir" + categoryId);
				cache.put("key", "tagId" + categoryId);
				cache.put("isMore", false);
				cache.put("data", newsList);
				cache.put("data2", org);
				new SaveNewsGroupResultByFile().execute(App.getInstance(), cache, null);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		}).execute(params);
	}

	/**
	 * The first visible channel: the stored channel list, else the channel asset.
	 */
	private TopChannel getFirstChannel() {
		try {
			List<TopChannel> channels = ChannelDBManager.getInstance().getVisibleChannels();
			if (CheckUtils.isEmptyList(channels)) {
				channels = TopChannelManager.getInstance().getTopChannelByAssest();
			}
			if (channels != null) {
				for (TopChannel channel : channels) {
					if (channel != null && channel.isVisible()
							&& CheckUtils.isNoEmptyStr(channel.getCategory_id())) {
						return channel;
					}
				}
			}
		} catch (Exception e) {
			MLog.e("getFirstChannel " + e);
		}
		return null;
	}
}
