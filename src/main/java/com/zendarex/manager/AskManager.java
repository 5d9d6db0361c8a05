package com.zendarex.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarex.base.App;
import com.zendarex.entry.Ask;
import com.zendarex.entry.AskDetailData;
import com.zendarex.entry.AskDomains;
import com.zendarex.entry.AskGovernment;
import com.zendarex.entry.AskListData;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Question;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.parser.json.XWBLResultJsonParser;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Ask (问政) requests and the asks liked or followed on this device. Answers use the envelope
 * {"result":{...},"data":...}.
 */
public class AskManager extends BaseManager {

	/** The ask channel list: head topics, question rows and buttons, paged by maxid. */
	private static final String ASK_LIST_URL = "http://api.example/v2/ask/list";

	private static final String RECORD_DIR = "ask_record";
	private static final String KEY_SUPPORT = "support";
	private static final String KEY_SUBJECT_SUPPORT = "subject_support";
	private static final String KEY_FOLLOW = "follow";

	private static AskManager manager = null;

	private final HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
	private final Map<String, HashSet<String>> records = new HashMap<String, HashSet<String>>();

	public synchronized static AskManager getInstance() {
		if (manager == null) {
			manager = new AskManager();
		}
		return manager;
	}

	/**
	 * The extra data of the ask detail page: the comments liked here and whether the question is.
	 */
	public String getAskDetailJsData(AskDetailData data) {
		if (data == null) {
			return toJSData("", false);
		}
		return toJSData(readPraiseRecord(data.getQuestion_id()), isAskSupport(data.getQuestion_id()));
	}

	/** Likes a question (GET ask/support?type=ask); on success it counts as liked here. */
	public void supportAsk(final String id, Context context, NetCallBack callBack) {
		new WebTask(0, callBack, true) {
			@Override
			protected BaseResult request() {
				return httpRequestUtils.supportAsk(id);
			}

			@Override
			protected void onCodeZero(BaseResult baseResult) {
				addRecord(KEY_SUPPORT, id);
			}
		}.start();
	}

	/** Likes a head topic (GET ask/support?type=asktopic). */
	public void supportAskTopic(final String id, Context context, NetCallBack callBack) {
		new WebTask(0, callBack, true) {
			@Override
			protected BaseResult request() {
				return httpRequestUtils.supportAskTopic(id);
			}

			@Override
			protected void onCodeZero(BaseResult baseResult) {
				addRecord(KEY_SUBJECT_SUPPORT, id);
			}
		}.start();
	}

	/** Follows a question (user api v3 ask/concern/add). */
	public void followAsk(final String id, Context context, NetCallBack callBack) {
		new WebTask(0, callBack, true) {
			@Override
			protected BaseResult request() {
				return httpRequestUtils.followAsk(id);
			}

			@Override
			protected void onCodeZero(BaseResult baseResult) {
				addRecord(KEY_FOLLOW, id);
			}
		}.start();
	}

	public boolean isAskSupport(String id) {
		return hasRecord(KEY_SUPPORT, id);
	}

	public boolean isAskSubjectSupport(String id) {
		return hasRecord(KEY_SUBJECT_SUPPORT, id);
	}

	public boolean isAskFollow(String id) {
		return hasRecord(KEY_FOLLOW, id);
	}

	/**
	 * One question of the old API; data is the Ask. The answer's timestamp is stored under key,
	 * which the detail controller sends back as the next request's timestamp.
	 */
	public Ask getAskByWeb(String url, Map<String, String> params, String method, String key)
			throws Exception {
		String json = getWebJson(url, params, method);
		if (CheckUtils.isEmptyStr(json)) {
			return null;
		}
		Result result = getResult(json);
		if (result != null && CheckUtils.isNoEmptyStr(key)
				&& CheckUtils.isNoEmptyStr(result.getResponseTimestamp())) {
			PreferenceUtils.saveStringPreference(key, result.getResponseTimestamp(),
					App.getInstance());
		}
		return getGson().fromJson(HttpParseUtils.getData(json), Ask.class);
	}

	/** The questions of a government, one page. */
	public List<Ask> getAskListByWeb(String url, Map<String, String> params, String method)
			throws Exception {
		return getDataList(getWebJson(url, params, method), new TypeToken<ArrayList<Ask>>() {
		}.getType());
	}

	/** The user's own questions (POST, with the session params). */
	public List<Ask> getMyAsk(String url, Map<String, String> params) throws Exception {
		return getDataList(getWebJson(url, params, ACTION_POST),
				new TypeToken<ArrayList<Ask>>() {
				}.getType());
	}

	/** The questions the user follows (POST, with the session params); null when it fails. */
	public List<Question> getMyQuestion(String url, Map<String, String> params) {
		try {
			return getDataList(getWebJson(url, params, ACTION_POST),
					new TypeToken<ArrayList<Question>>() {
					}.getType());
		} catch (Exception e) {
			MLog.e("getMyQuestion " + e);
			return null;
		}
	}

	/** The governments under a parent. */
	public List<AskGovernment> getForumByWeb(String url, Map<String, String> params, String method)
			throws Exception {
		return getDataList(getWebJson(url, params, method),
				new TypeToken<ArrayList<AskGovernment>>() {
				}.getType());
	}

	/** The domains or types of a question. */
	public List<AskDomains> getDomainsByWeb(String url, Map<String, String> params, String method)
			throws Exception {
		return getDataList(getWebJson(url, params, method),
				new TypeToken<ArrayList<AskDomains>>() {
				}.getType());
	}

	/**
	 * One page of the ask channel: a BaseResult with the Result and an AskListData as data, or
	 * null when the request fails. maxid "" or null asks for the first page.
	 */
	public Object getAskListResultByWeb(String maxid) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put(HttpRequestUtils.TAG_MAXID, maxid == null ? "" : maxid);
			String json = getWebJson(ASK_LIST_URL, params, ACTION_GET);
			if (CheckUtils.isEmptyStr(json)) {
				return null;
			}
			BaseResult baseResult = new BaseResult();
			baseResult.setResult(getResult(json));
			baseResult.setData(getGson().fromJson(HttpParseUtils.getData(json), AskListData.class));
			return baseResult;
		} catch (Exception e) {
			MLog.e("getAskListResultByWeb " + e);
			return null;
		}
	}

	/**
	 * Posts a question. The answer {"result":{"code","message","timestamp"}} becomes a map with
	 * "code" ("1" = added), "err" and "timestamp".
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> submitAskMsg(String url, HashMap<String, String> params,
			String method) throws Exception {
		return (Map<String, String>) getWebObj(url, params, method, new XWBLResultJsonParser());
	}

	private static Gson getGson() {
		return HttpParseUtils.getGsonInstance();
	}

	private static Result getResult(String json) {
		return getGson().fromJson(HttpParseUtils.getResult(json), Result.class);
	}

	private static <T> List<T> getDataList(String json, Type listType) {
		if (CheckUtils.isEmptyStr(json)) {
			return null;
		}
		return getGson().fromJson(HttpParseUtils.getData(json), listType);
	}

	private synchronized boolean hasRecord(String key, String id) {
		return id != null && getRecord(key).contains(id);
	}

	private synchronized void addRecord(String key, String id) {
		if (id != null && getRecord(key).add(id)) {
			FileUtils.serializeObject(FileUtils.getFileUrl(RECORD_DIR, key), getRecord(key));
		}
	}

	@SuppressWarnings("unchecked")
	private HashSet<String> getRecord(String key) {
		HashSet<String> record = records.get(key);
		if (record == null) {
			Object stored = FileUtils.unserializeObject(FileUtils.getFileUrl(RECORD_DIR, key));
			record = stored instanceof HashSet ? (HashSet<String>) stored : new HashSet<String>();
			records.put(key, record);
		}
		return record;
	}
}
