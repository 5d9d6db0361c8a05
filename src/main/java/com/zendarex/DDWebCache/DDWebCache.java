package com.zendarex.DDWebCache;

import android.os.Handler;
import android.os.Looper;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.manager.BaseManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's web cache: fetches a request off the main thread with HttpBot and, when the config
 * asks for it, keeps the answer text in a file cache keyed by the url and its params. The answer
 * is read with Gson as the given result class (a BaseResult), whose data goes to the callback as
 * T. Callbacks come on the main thread (see DDWebCacheCallback).
 */
public class DDWebCache<T> {

	/** The folder of the cache files when the caller names no file path. */
	private static final String CACHE_DIR = "dd_web_cache";

	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "dd-web-cache");
					thread.setDaemon(true);
					return thread;
				}
			});
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * cacheFile is the cache file's path; a name that is no absolute path (or "") names a file in
	 * the cache folder instead. The file is used only when config.isNeedCache().
	 */
	public void getData(final String cacheFile, final DDRequestConfig config,
			final Class<?> resultClass, final DDWebCacheCallback<T> callback) {
		final String requestKey = getRequestKey(config);
		final String cachePath = getCachePath(cacheFile);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart(null, DDWebCacheCallback.Source.WEB);
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String cacheJson = config.isNeedCache() ? readCache(cachePath, requestKey)
						: null;
				final BaseResult<?> cached = parse(cacheJson, resultClass);
				if (cached != null) {
					post(new Runnable() {
						@Override
						public void run() {
							callback.onLoading(dataOf(cached), DDWebCacheCallback.Source.CACHE);
						}
					});
				}
				final String webJson = fetch(config);
				final BaseResult<?> fresh = parse(webJson, resultClass);
				if (fresh != null) {
					if (config.isNeedCache() && fresh.getResult() != null
							&& fresh.getResult().getErrorCode() == 0) {
						writeCache(cachePath, requestKey, webJson);
					}
					post(new Runnable() {
						@Override
						public void run() {
							callback.onFinish(webJson, dataOf(fresh), fresh.getResult(),
									DDWebCacheCallback.Source.WEB);
						}
					});
				} else if (cached != null) {
					post(new Runnable() {
						@Override
						public void run() {
							callback.onFinish(cacheJson, dataOf(cached), cached.getResult(),
									DDWebCacheCallback.Source.CACHE);
						}
					});
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							callback.onFinish(webJson, null, null, DDWebCacheCallback.Source.WEB);
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private T dataOf(BaseResult<?> baseResult) {
		return (T) baseResult.getData();
	}

	private static void post(Runnable runnable) {
		MAIN_HANDLER.post(runnable);
	}

	/** The answer text, or null without a network or when the request fails. */
	private static String fetch(DDRequestConfig config) {
		if (!CommonUtils.isNetworkConnected() || CheckUtils.isEmptyStr(config.getUrl())) {
			return null;
		}
		HttpBot http = new HttpBot();
		try {
			if ("POST".equalsIgnoreCase(config.getHttpType())) {
				return http.post(config.getUrl(), config.getParams());
			}
			return http.get(BaseManager.addQuery(config.getUrl(), config.getParams()));
		} catch (Exception e) {
			MLog.e("DDWebCache " + config.getUrl() + " " + e);
			return null;
		} finally {
			http.close();
		}
	}

	/** json read as the result class, or null when it is missing or not such an answer. */
	private static BaseResult<?> parse(String json, Class<?> resultClass) {
		if (CheckUtils.isEmptyStr(json)) {
			return null;
		}
		try {
			Object parsed = HttpParseUtils.getGsonInstance().fromJson(json, resultClass);
			return parsed instanceof BaseResult ? (BaseResult<?>) parsed : null;
		} catch (Exception e) {
			MLog.e("DDWebCache parse " + e);
			return null;
		}
	}

	/** The method, the url and the params in name order, e.g. "GET http://h/p?a=1&b=2". */
	private static String getRequestKey(DDRequestConfig config) {
		StringBuilder key = new StringBuilder(String.valueOf(config.getHttpType())).append(' ')
				.append(config.getUrl());
		if (config.getParams() != null) {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(config.getParams())
					.entrySet()) {
				key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return key.toString();
	}

	private static String getCachePath(String cacheFile) {
		if (CheckUtils.isEmptyStr(cacheFile)) {
			return FileUtils.getFileUrl(CACHE_DIR, "default");
		}
		if (new File(cacheFile).isAbsolute()) {
			return cacheFile;
		}
		return FileUtils.getFileUrl(CACHE_DIR, cacheFile);
	}

	/** The answers kept in one cache file, by request key. */
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> readEntries(String cachePath) {
		Object stored = FileUtils.unserializeObject(cachePath);
		return stored instanceof HashMap ? (HashMap<String, String>) stored
				: new HashMap<String, String>();
	}

	private static String readCache(String cachePath, String requestKey) {
		return readEntries(cachePath).get(requestKey);
	}

	private static synchronized void writeCache(String cachePath, String requestKey, String json) {
		HashMap<String, String> entries = readEntries(cachePath);
		entries.put(requestKey, json);
		FileUtils.serializeObject(cachePath, entries);
	}
}
