package com.zendarex.manager;

import android.os.AsyncTask;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.parser.json.BaseJsonParser;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the managers that fetch from the web: one request through HttpBot, parsed by the
 * parser the caller names.
 */
public class BaseManager {

	protected static final String ACTION_GET = "GET";
	protected static final String ACTION_POST = "POST";

	/**
	 * Fetches url with the given action ("GET" or "POST") and returns what the parser makes of
	 * the answer. For a GET, the params are added to the query string. Errors of the request
	 * reach the caller.
	 */
	protected Object getWebObj(String url, Map<String, String> params, String action,
			BaseJsonParser parser) throws Exception {
		String json = getWebJson(url, params, action);
		if (json == null || parser == null) {
			return null;
		}
		return parser.getObject(json);
	}

	/**
	 * The raw answer of url, fetched with "GET" or "POST".
	 */
	protected String getWebJson(String url, Map<String, String> params, String action)
			throws Exception {
		HttpBot http = new HttpBot();
		try {
			if (ACTION_POST.equalsIgnoreCase(action)) {
				return http.post(url, params);
			}
			return http.get(addQuery(url, params));
		} finally {
			http.close();
		}
	}

	/**
	 * Appends the params to url as an encoded query string.
	 */
	public static String addQuery(String url, Map<String, String> params) throws Exception {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.charAt(builder.length() - 1) != '?') {
				builder.append(separator);
			}
			separator = '&';
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return builder.toString();
	}

	/**
	 * The extra data a detail page gets next to its detail (JSManager's addData): "praise", the
	 * comma list of the comments liked here, and "isPraise", whether the article itself is liked.
	 */
	protected static String toJSData(String praise, boolean isPraise) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("praise", praise == null ? "" : praise);
		data.put("isPraise", isPraise);
		return HttpParseUtils.getGsonInstance().toJson(data);
	}

	/**
	 * The comma list of the comments liked on this device under an article id (the file the
	 * detail screens append to when a comment like succeeds).
	 */
	protected static String readPraiseRecord(String id) {
		if (id == null) {
			return "";
		}
		Object praise = FileUtils.unserializeObject(FileUtils.getFileUrl("praise_record", id));
		return praise instanceof String ? (String) praise : "";
	}

	/**
	 * Runs one request off the main thread and reports its BaseResult to a NetCallBack on the main
	 * thread: onNetworkUnavailable without a network, onSuccess(tag, data, result, null) when the
	 * answer carries a Result, onFailure otherwise. With onlyCodeZero set, an answer whose error
	 * code is not 0 goes to onFailure.
	 */
	public abstract static class WebTask extends AsyncTask<Void, Void, BaseResult> {
		private final int tag;
		private final NetCallBack callBack;
		private final boolean onlyCodeZero;
		private Throwable error;

		public WebTask(int tag, NetCallBack callBack, boolean onlyCodeZero) {
			this.tag = tag;
			this.callBack = callBack;
			this.onlyCodeZero = onlyCodeZero;
		}

		/** The request itself, on the worker thread. */
		protected abstract BaseResult request() throws Exception;

		/** Runs on the worker thread after an answer with error code 0. */
		protected void onCodeZero(BaseResult baseResult) {
		}

		public void start() {
			if (!CommonUtils.isNetworkConnected()) {
				if (callBack != null) {
					callBack.onNetworkUnavailable(tag);
				}
				return;
			}
			execute();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			try {
				BaseResult baseResult = request();
				if (baseResult != null && baseResult.getResult() != null
						&& baseResult.getResult().getErrorCode() == 0) {
					onCodeZero(baseResult);
				}
				return baseResult;
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseResult baseResult) {
			if (callBack == null) {
				return;
			}
			Result result = baseResult == null ? null : baseResult.getResult();
			if (result == null || (onlyCodeZero && result.getErrorCode() != 0)) {
				callBack.onFailure(tag, error, result);
			} else {
				callBack.onSuccess(tag, baseResult.getData(), result, null);
			}
		}
	}
}
