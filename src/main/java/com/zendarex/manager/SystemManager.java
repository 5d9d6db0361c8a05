/*
 * Holds process-wide runtime state behind a synchronized singleton: refresh intervals, cached
 * paper and history lists for two paper types, saved comment drafts, a short stack of detail
 * activities and several flags, none of which is persisted. It also fetches version,
 * recommendation, hot-app and search data. Most of these fetches go through BaseManager.getWebObj
 * with a matching JSON parser, while hot apps are parsed here with Gson. The first-install flag is
 * the only value kept across launches; it lives in preferences, read and written through static
 * methods that need a Context.
 */
package com.zendarex.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zendarex.entry.AskGovernment;
import com.zendarex.entry.HotApp;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperHistory;
import com.zendarex.entry.Recommend;
import com.zendarex.entry.SearchResult;
import com.zendarex.entry.Version;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.parser.json.RecommendJsonParser;
import com.zendarex.manager.parser.json.SearchListJsonParser;
import com.zendarex.manager.parser.json.VersionJsonParser;
import com.zendarex.manager.usercenter.Utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SystemManager extends BaseManager {
	private static SystemManager manager = null;
	public static final String USER_FIRST_INSTALL = "user_first_install";
	public static String CHANNEL_NAME = "闻";
	private boolean isAppRunning;
	/**
	 * Long values per key. setNewsInterval replaces the whole map, while setItemNewsInterval
	 * updates one key.
	 */
	private Map<String, Long> newsInterval = new HashMap<String, Long>();
	private long searchKeyWordInterval;
	/**
	 * Two cached sets, one for "tianjian_daily" and one for "people_daily"; the paper and history
	 * getters and setters dispatch on that string.
	 */
	private ArrayList<Paper> tianjinPaperList, peoplePaperList;
	private ArrayList<PaperHistory> tianjinHistoryList, peopleHistoryList;
	/**
	 * Open detail screens, oldest first; addDetailActivity keeps this list to at most two entries.
	 */
	private ArrayList<Activity> detailActivity = new ArrayList<Activity>();
	private Map<String,String> commentsText = new HashMap<String,String>();
	/**
	 * 本地的是否被刷新过
	 */
	private boolean isRefreshLocalByWeb = false;
	private boolean isGetLocate = false;

	private AskGovernment forum;
	private boolean isValid = true;

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public synchronized static SystemManager getInstance() {
		if (manager == null) {
			manager = new SystemManager();
		}
		return manager;
	}

	/**
	 * @return Map<String,Long>
	 */
	public Map<String, Long> getNewsInterval() {
		// Returns the live map, so changes made by callers affect this manager directly.
		return newsInterval;
	}

	public void setItemNewsInterval(String key, long newsInterval) {
		this.newsInterval.put(key, newsInterval);
	}

	/**
	 * @param newsInterval
	 */
	public void setNewsInterval(Map<String, Long> newsInterval) {
		this.newsInterval = newsInterval;
	}

	public long getSearchKeyWordInterval() {
		return searchKeyWordInterval;
	}

	public void setSearchKeyWordInterval(long searchKeyWordInterval) {
		this.searchKeyWordInterval = searchKeyWordInterval;
	}

	/**
	 * Any type other than the two known strings, including null, yields null.
	 */
	public ArrayList<Paper> getPaperList(String paperType) {
		if ("tianjian_daily".equals(paperType)) {
			return tianjinPaperList;
		}
		if ("people_daily".equals(paperType)) {
			return peoplePaperList;
		}
		return null;
	}

	public void setPaperList(ArrayList<Paper> paperList, String paperType) {
		// An empty or unknown type leaves both cached lists unchanged.
		if (!TextUtils.isEmpty(paperType)) {
			if ("tianjian_daily".equals(paperType)) {
				this.tianjinPaperList = paperList;
			} else if ("people_daily".equals(paperType)) {
				this.peoplePaperList = paperList;
			}
		}
	}

	public ArrayList<PaperHistory> getHistoryList(String paperType) {
		if ("tianjian_daily".equals(paperType)) {
			return tianjinHistoryList;
		}
		if ("people_daily".equals(paperType)) {
			return peopleHistoryList;
		}
		return null;
	}

	public void setHistoryList(ArrayList<PaperHistory> historyList, String paperType) {
		if (!TextUtils.isEmpty(paperType)) {
			if ("tianjian_daily".equals(paperType)) {
				this.tianjinHistoryList = historyList;
			} else if ("people_daily".equals(paperType)) {
				this.peopleHistoryList = historyList;
			}
		}
	}

	/**
	 * @return forum
	 */
	public AskGovernment getForum() {
		return forum;
	}

	/**
	 * @param forum
	 */
	public void setForum(AskGovernment forum) {
		this.forum = forum;
	}

	/**
	 * @return boolean
	 */
	public boolean isAppRunning() {
		return isAppRunning;
	}

	/**
	 * @param isAppRunning
	 */
	public void setAppRunning(boolean isAppRunning) {
		this.isAppRunning = isAppRunning;
	}

	/**
	 * @return boolean
	 * @Description 本地的数据是否在过期后被线上的新数据所代替
	 */
	public boolean isRefreshLocalByWeb() {
		return isRefreshLocalByWeb;
	}

	/**
	 * @return void
	 * @Description 当过期后线上的数据代替本地的数据时将之改变
	 */
	public void setRefreshLocalByWeb(boolean isRefreshLocalByWeb) {
		this.isRefreshLocalByWeb = isRefreshLocalByWeb;
	}

	/**
	 * 第一次定位是否成功起作用
	 * 
	 * @return boolean
	 */
	public boolean isGetLocate() {
		return isGetLocate;
	}

	/**
	 * @return void
	 * @Description 第一次打开app时定到位
	 */
	public void setGetLocate(boolean isGetLocate) {
		this.isGetLocate = isGetLocate;
	}

	/**
	 * @return isValid
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * @param isValid
	 */
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	/**
	 * 评论存取
	 */
	public void saveCommentsText(String key,String text){
		// Drafts are kept in memory only, keyed by the caller's string; a second save under the
		// same key replaces the first.
		commentsText.put(key, text);
	}
	
	/**
	 * 评论存取
	 */
	public String getCommentsText(String key){
		return commentsText.get(key);
	}
	
	public void addDetailActivity(Activity activity){
		detailActivity.add(activity);
		int i = detailActivity.size();
		// Once a third activity arrives, the one just below the newest is removed and finished, so
		// the first entry and the newest remain. E.g. [A,B] plus C gives [A,C] with B finished;
		// adding D then finishes C. Failures while finishing are ignored.
		if(i > 2){
			Activity act;
			try{
				act = detailActivity.remove(i-2);
				act.finish();
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * 详情出栈
	 */
	public void removeDetailActivity() {
		try {
			int i = detailActivity.size();
			// Drops the newest entry without finishing it; an empty list is left as is.
			if (i > 0) {
				detailActivity.remove(i - 1);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 取得网络的版本更新信息
	 * 
	 * @param apiUrl
	 * @param requestParams
	 * @param httpBotRequestAction
	 * @return
	 * @throws Exception
	 */
	public Version getVersionByWeb(String apiUrl, Map<String, String> requestParams, String httpBotRequestAction)
			throws Exception {
		try {

			// Parsing is delegated to getWebObj with VersionJsonParser; the result is cast to
			// Version, and any exception reaches the caller.
			Version version = (Version) getWebObj(apiUrl, requestParams, httpBotRequestAction,
					new VersionJsonParser());
			return version;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 取得网络的推荐数据
	 * 
	 * @param apiUrl
	 * @param requestParams
	 * @param httpBotRequestAction
	 * @return
	 * @throws Exception
	 */
	public Recommend getRecommendByWeb(String apiUrl, Map<String, String> requestParams, String httpBotRequestAction)
			throws Exception {
		try {

			return (Recommend) getWebObj(apiUrl, requestParams, httpBotRequestAction,
					new RecommendJsonParser());
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 取得网络的hot数据
	 * 
	 * @param apiUrl
	 * @param requestParams
	 * @return
	 * @throws Exception
	 */
	public Recommend getHotRecommendByWeb(String apiUrl, Map<String, String> requestParams) throws Exception {
		try {
			// The response must be a JSON object. Its "data" member is read as a string and parsed
			// by Gson into a HotApp list, which is the only field set on the returned Recommend.
			String result = HttpBot.getInstance().post(apiUrl, requestParams);
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject dataObj = (JSONObject) jsonParser.nextValue();
			String path = dataObj.optString("data");
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// HotApp objects rather than maps.
			Type listType = new TypeToken<ArrayList<HotApp>>() {
			}.getType();
			ArrayList<HotApp> list = HttpParseUtils.getGsonInstance().fromJson(path, listType);
			Recommend recommend = new Recommend();
			recommend.setHotApp(list);
			return recommend;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 取得搜索的网络数据
	 * 
	 * @param apiUrl
	 * @param requestParams
	 * @param httpBotRequestAction
	 * @return
	 * @throws Exception
	 */
	public SearchResult getSearchNewsByWeb(String apiUrl, Map<String, String> requestParams, String httpBotRequestAction)
			throws Exception {
		try {

			return (SearchResult) getWebObj(apiUrl, requestParams, httpBotRequestAction,
					new SearchListJsonParser());
		} catch (Exception e) {
			throw e;
		}

	}
	
	/**
	 * 第一次安装
	 * @param context
	 */
	public static boolean isFirstInstall(Context context){
		// True until setFirstInstall has stored false; nothing here sets it back to true.
		return PreferenceUtils.getBoolPreference(USER_FIRST_INSTALL, true, context);
	}
	
	public static void setFirstInstall(Context context){
		PreferenceUtils.saveBoolPreference(USER_FIRST_INSTALL, false, context);
	}
	
	
}
