/*
 * Wraps the app's server endpoints as request methods that wait for the reply. Each one builds a
 * parameter map or JSON body, sends it through HttpBot, and turns the returned text into entity
 * objects with HttpParseUtils, Gson or a dedicated JSON parser. Most methods catch failures and
 * return null, so callers must null-check. Many requests go through getJsonStr, which makes a
 * second attempt when the first one throws. Several methods also hand results to app-wide
 * managers, and the collection and subscription sync methods store items offline when the upload
 * cannot happen.
 */
package com.zendarex.http;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.zendarex.base.App;
import com.zendarex.base.FileCache;
import com.zendarex.entry.AllParam;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.CollectionItem;
import com.zendarex.entry.Cover;
import com.zendarex.entry.FlexibleFormItem;
import com.zendarex.entry.GovRecommendRequestResult;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.HotWordRequestResult;
import com.zendarex.entry.Institution;
import com.zendarex.entry.InstitutionAbout;
import com.zendarex.entry.InstitutionChild;
import com.zendarex.entry.InstitutionParent;
import com.zendarex.entry.LifeServiceData;
import com.zendarex.entry.LifeServiceResult;
import com.zendarex.entry.LocalCity;
import com.zendarex.entry.LoveQuantity;
import com.zendarex.entry.LoveRecommendResult;
import com.zendarex.entry.MyComment;
import com.zendarex.entry.PaperData;
import com.zendarex.entry.PaperHistoryData;
import com.zendarex.entry.Photo;
import com.zendarex.entry.PushDetailResult;
import com.zendarex.entry.Question;
import com.zendarex.entry.Result;
import com.zendarex.entry.Result2;
import com.zendarex.entry.SearchRecommend;
import com.zendarex.entry.Subscription;
import com.zendarex.entry.SubscriptionRequestResult;
import com.zendarex.entry.TopicResult;
import com.zendarex.entry.Weather;
import com.zendarex.entry.result.AskDetailResult;
import com.zendarex.entry.result.AskQuestionRankResult;
import com.zendarex.entry.result.AskRankResult;
import com.zendarex.entry.result.CommentResult;
import com.zendarex.entry.result.FlexibleFormResult;
import com.zendarex.entry.result.GuideCityResult;
import com.zendarex.entry.result.LoveQuantityResult;
import com.zendarex.entry.result.TopChannelResult;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.CollectManager;
import com.zendarex.manager.MyAskManager;
import com.zendarex.manager.MyLoveManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.comment.MyCommentManager;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.manager.parser.json.CommentJsonParser;
import com.zendarex.manager.parser.json.DataCountsJsonParser;
import com.zendarex.manager.parser.json.NewsGroupResultJsonParser;
import com.zendarex.manager.parser.json.TopChannelJsonParser;
import com.zendarex.manager.parser.json.TopicJsonParser;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.EnityUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MD5Util;
import com.zendarex.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no instance state besides the constant keys, so any instance can serve any call. The
 * public TAG_ strings are the form-field names that the methods below put into their request maps.
 */
public class HttpRequestUtils {

	/**
	 * Key for the activity id in the survey requests. getFlexibleData and submitFlexibleData put
	 * their articleid argument under it.
	 */
	public static final String TAG_ACTIVITY_ID = "activityid";

	/** 搜索关键字 */
	public static final String TAG_KEYWORD = "name";

	/** 投票ID */
	public static final String TAG_POLLID = "pollid";

	/** 用户UID */
	public static final String TAG_RMWUID = "rmw_uid";

	/** 新闻分类ID */
	public static final String TAG_CATEGORYID = "categoryid";

	/** 上传文件 */
	public static final String TAG_UPLOAD_FILE = "uploadfile";

	/** 新闻ID */
	public static final String TAG_ARTICLEID = "articleid";

	/** 评论ID */
	public static final String TAG_COMMENTID = "commentid";

	/** 回复评论ID */
	public static final String TAG_REPCOMMENTID = "repcommentid";

	/** 内容 */
	public static final String TAG_CONTENT = "content";

	/** 评论用户ID */
	public static final String TAG_REPLYUSERID = "replyuserid";

	/** 每页记录数 */
	public static final String TAG_COUNT = "count";

	/** 最新搜索ID */
	public static final String TAG_SINCEID = "sinceid";
	/** 最后搜索ID */
	public static final String TAG_MAXID = "maxid";
	/** 直播排序 */
	public static final String TAG_LIVE_SORT = "sort";
	/** 推送ID */
	public static final String TAG_PUSHID = "pushid";
	/** 广告类型 */
	public static final String TAG_ADTYPE = "adtype";

	/** 直播Type **/
	public static final String TAG_LIVE_TYPE = "live_type";

	/** 问政监督使用 */
	public static final String TAG_ASKID = "askid";
	/**
	 * Keys used only by submitEvaluate, which sends its evaluate and step arguments under them as
	 * given.
	 */
	public static final String TAG_EVALUATE = "evaluate";
	public static final String TAG_STEP = "step";

	/** 同步请求参数**/
	public static final String TAG_TIME = "time";
	public static final String TAG_IS_DEL = "is_del";

	public static final String TAG_ORG_ID = "org_id";

	/**
	 * Shared key: sendSupport puts the article type under it, and submitComment puts the comment
	 * type under it.
	 */
	public static final String TAG_TYPE = "type";

	/**
	 * Picks the endpoint from tag. 13 lists organisations, with govType appended as the type query
	 * value. 14 fetches the area menu and ignores govType. The query lives in the URL, so no
	 * parameter map is posted, and any failure, parse errors included, yields null.
	 */
	public InstitutionParent getInstitutionParent(int tag, int govType) {
		InstitutionParent parent = null;
		try {
			String url = null;
			switch (tag) {
			case 13:
				url = "http://api.example/v2/gov/orglist?type=" + govType;
				break;
			case 14:
				url = "http://api.example/v2/government/get?apiname=gov_menu&type=area";
				break;
			default:
				break;
			}

			String json = HttpBot.getInstance().post(url, null);
			Log.i("", "==============parseInstitutionParentjson=" + json);
			parent =  HttpParseUtils.parseInstitutionParent(json);
			Log.i("", "==============parseInstitutionParent=" + parent);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
	}

	/**
	 * Posts the caller's map to the caller's URL and parses the reply as an InstitutionChild. Any
	 * exception returns null.
	 */
	public InstitutionChild getInstitutionChild(String url,
			Map<String, String> paramMap) {
		InstitutionChild child = null;
		try {

			String json = HttpBot.getInstance().post(url, paramMap);
			child = HttpParseUtils.parseInstitutionChild(json);
			Log.i("", "==============parseInstitutionChild=" + child);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * Same flow as getInstitutionChild, but the reply is parsed with paseInstitutionAbout; the URL
	 * and the raw reply are logged first.
	 */
	public InstitutionAbout getInstitutionAbout(String url,
			Map<String, String> paramMap) {
		InstitutionAbout about = null;
		try {
			Log.i("", "------------abouturl" + url);
			String json = HttpBot.getInstance().post(url, paramMap);
			Log.i("", "------------aboutjson" + json);
			about = HttpParseUtils.paseInstitutionAbout(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return about;
	}

	/**
	 * 提交点赞数据
	 * @param articleId
	 *            新闻ID
	 * @param articleType
	 *            新闻类型
	 */
	public Result2 sendSupport(String articleId, String articleType) {
		// Only the value of the top-level result field is mapped to Result2; the rest of the reply
		// is dropped. A blank reply, a reply whose first value is not an object (the cast throws),
		// or any other failure returns null without logging.
		String url = "http://api.example/v2/content/support";
		Result2 result2 = null;
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(TAG_ARTICLEID, articleId);
			param.put(TAG_TYPE, articleType);
			String json = HttpBot.getInstance().post(url, param);

			if (CheckUtils.isNoEmptyStr(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				String resultStr = jsonObject.optString("result");
				result2 = HttpParseUtils.getGsonInstance().fromJson(resultStr,
						Result2.class);
			}
		} catch (Exception e) {
		}
		return result2;
	}


	/**
	 * Searches organisations by the keyword, sent under the name key. Only IOException is caught
	 * and gives null; a runtime error thrown while parsing reaches the caller.
	 */
	public ArrayList<Institution> getSearchSubscribeList(String key){
		ArrayList<Institution> tempList =null;
		try{
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(TAG_KEYWORD, key);
			String url = "http://api.example/v2/government/get?apiname=org_search";
			String json = HttpBot.getInstance().post(url, param);
			tempList = HttpParseUtils.parseInstitutionList(json);

		}catch(IOException e){
			e.printStackTrace();
		}

		return tempList;
	}


	/**
	 * Posts the caller's survey answers unchanged and discards the reply; failures are only
	 * printed.
	 */
	public void sendSueryChoices(HashMap<String, String> param) {
		try {
			String url = "http://api.example/v2/views/addanswer";
			HttpBot.getInstance().post(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取直播数据
	 *
	 * @param articleid
	 *            新闻ID
	 * @param live_type
	 *            直播类型
	 * @param sinceid
	 * @param maxid
	 */
	public BaseResult getLiveData(String articleid, String live_type,
                                  String sinceid, String maxid) {
		BaseResult result = null;
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(TAG_ARTICLEID, articleid);
			param.put(TAG_LIVE_TYPE, live_type);
			// Maps the current live status to the sort value: 0 or 1 give 0, 2 gives 2, 3 gives 1.
			// A negative or any other status keeps the default 0. For example, status 3 sends
			// sort=1.
			int sort = 0;
			if (LiveDataUtils.getCurLiveStatus() >= 0) {
				if (LiveDataUtils.getCurLiveStatus() == 0
						|| LiveDataUtils.getCurLiveStatus() == 1) {
					sort = 0;
				} else if (LiveDataUtils.getCurLiveStatus() == 2) {
					sort = 2;
				} else if (LiveDataUtils.getCurLiveStatus() == 3) {
					sort = 1;
				}
			}
			param.put(TAG_LIVE_SORT, "" + sort);
			// sinceid and maxid are optional paging bounds; blank ones are left out of the request
			// rather than sent empty.
			if (CheckUtils.isNoEmptyStr(sinceid))
				param.put(TAG_SINCEID, sinceid);
			if (CheckUtils.isNoEmptyStr(maxid))
				param.put(TAG_MAXID, maxid);
			// Only live_type "3" limits the page, to three records; other types send no count.
			if ("3".equals(live_type)) {
				param.put(TAG_COUNT, "" + "3");
			}

			// Goes through getJsonStr, so one failed attempt is retried. The reply is read by the
			// comment parser with isJson set to false.
			String json = getJsonStr("http://api.example/v2/live/live", param,
					"POST");

			if (CheckUtils.isNoEmptyStr(json)) {
				result = CommentJsonParser.parserComments(json, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 同步收藏
	 *
	 * @param share_favorlist
	 */
	public Result synCollections(
			ArrayList<CollectionItem> share_favorlist) {
		JSONArray jsonArray = new JSONArray();
		ArrayList<CollectionItem> list = null;
		ArrayList<CollectionItem> offineCollectionList = null;
		try {
			// Online path: merges the given list with the offline items not already in it, uploads
			// the merged set, and returns the parsed reply.
			if (CommonUtils.isNetworkConnected()) {
				offineCollectionList = CollectManager.getInstance()
						.getOffineCollectionList();

				// share_favorlist entries come first. An offline item is added only when isIn
				// reports it absent from share_favorlist, so an item present in both lists is sent
				// once, in its share_favorlist version.
				list = new ArrayList<CollectionItem>();
				if (CheckUtils.isNoEmptyList(share_favorlist)) {
					list.addAll(share_favorlist);
				}

				if (CheckUtils.isNoEmptyList(offineCollectionList)) {
					for (CollectionItem item : offineCollectionList) {
						boolean isIn = CollectManager.getInstance().isIn(item,
								share_favorlist);
						if (!isIn) {
							list.add(item);
						}
					}
				}
				if (CheckUtils.isNoEmptyList(list)) {
					JSONObject childObj;
					// Each entry becomes one object with news_id, time, is_del (taken from the
					// collect state), title, redirect URL and type. An empty merge still posts an
					// empty array.
					for (CollectionItem item : list) {
						childObj = new JSONObject();
						childObj.put("news_id", item.getNews_id());
						childObj.put("time", item.getTime());
						childObj.put("is_del", item.getCollectState());
						childObj.put("news_title", item.getNews_title());
						childObj.put("news_redirect_url", item.getNews_redirect_url());
						childObj.put("news_type", item.getNews_type());
						jsonArray.put(childObj);
					}
				}
				// The array is sent as the request body through postJS. A successful parse returns
				// here and skips the offline branch below.
				String	json = HttpBot.getInstance().postJS(
						"http://user.example/v2/userinfo/api/v2/favor/sync", null,
						jsonArray.toString(), "POST");
				return HttpParseUtils.parseMyCollection(json);
			}
		} catch (Exception e) {
		}
		// Reached when there is no network or when anything above threw. The items are queued
		// locally instead, and the method returns null.
		ArrayList<CollectionItem> localList = CollectManager
				.getInstance().getSyn();
		list = new ArrayList<CollectionItem>();
		if (CheckUtils.isNoEmptyList(share_favorlist)) {
			CollectionItem temp;
			int size = share_favorlist.size();
			for (int i = 0; i < size; i++) {
				temp = share_favorlist.get(i);
				// Each given item stores its current collect state as its offline intent before
				// being queued, so the pending state travels with the item.
				temp.setOffLineIntent(temp.getCollectState());
				list.add(temp);
			}
		}
		// Locally pending items from getSyn are kept unless the given list already holds them; the
		// whole list is then saved through saveInOffLine.
		if (CheckUtils.isNoEmptyList(localList)) {
			for (CollectionItem item : localList) {
				if (!CollectManager.getInstance()
						.isIn(item, share_favorlist)) {
					list.add(item);
				}
			}
		}
		CollectManager.getInstance().saveInOffLine(list);
		return null;
	}

	/**
	 * Builds one JSON array from the given changes plus the offline changes not already among
	 * them, and posts it as the body. On a parsed reply, the SubscribeManager state is
	 * re-initialised with the server's list.
	 */
	public SubscriptionRequestResult synSubscription(
			ArrayList<Subscription> sub_loglist, String search) {
		JSONArray jsonArray = new JSONArray();
		JSONObject childObj;
		SubscriptionRequestResult subResult = null;
		try {
			if (sub_loglist != null) {
				for (Subscription item : sub_loglist) {
					childObj = new JSONObject();
					childObj.put("org_id", item.getOrg_id());
					childObj.put("time", item.getTime());
					childObj.put("is_del", item.getIs_del());
					jsonArray.put(childObj);
				}
			}

			ArrayList<Subscription> offineSubscriptionList = SubscribeManager
					.getInstance().getOffLineSubscriptionList();
			// isIn is checked against sub_loglist, so an offline entry that is also among the new
			// changes is sent once, with the new value.
			if (offineSubscriptionList != null) {
				for (Subscription item : offineSubscriptionList) {
					boolean isIn = SubscribeManager.getInstance().isIn(item,
							sub_loglist);
					if (!isIn) {
						childObj = new JSONObject();
						childObj.put("org_id", item.getOrg_id());
						childObj.put("is_del", item.getIs_del());
						childObj.put("time", item.getTime());
						jsonArray.put(childObj);
					}
				}
			}

			String url = "http://user.example/v2/userinfo/api/v2/sub/sync";
			// A non-blank search is appended as the flag query value. addOrDelSubscription passes
			// "", so its requests carry no flag.
			if (CheckUtils.isNoEmptyStr(search)) {
				url = url + "?flag=" + search;
			}
			String json = new HttpBot().postJS(url, null,
					jsonArray.toString(), "POST");
			subResult = HttpParseUtils.parseSubscriptionRequestResult(json);
			// A null parse result leaves SubscribeManager untouched, and null is returned.
			if (subResult != null) {
				ArrayList<Subscription> temp = subResult.getData();
				SubscribeManager.getInstance().init(temp);
			}
		} catch (Exception e) {
			// On any failure the given changes are stored as offline subscriptions and Syn is
			// called, then null is returned. With a null or empty list nothing is stored.
			if (sub_loglist != null && sub_loglist.size() > 0) {
				for (Subscription item : sub_loglist) {
					SubscribeManager.getInstance().setOffLineSubscription(item);
				}
				SubscribeManager.getInstance().Syn();
			}
			subResult = null;
		}
		return subResult;
	}

	/**
	 * Wraps a single change as a one-item list for synSubscription. A null argument returns null
	 * without making a request.
	 */
	public SubscriptionRequestResult addOrDelSubscription(Subscription sub) {
		SubscriptionRequestResult subscriptionRequestResult = null;
		if (sub != null) {
			ArrayList<Subscription> list = new ArrayList<Subscription>();
			list.add(sub);
			subscriptionRequestResult = synSubscription(list, "");
		}
		return subscriptionRequestResult;
	}


	/**
	 * Fetches the questions the user follows and hands them to MyAskManager. The session token is
	 * always sent; thirdpartyId and loginType "0" are added only when a people id is stored. The
	 * request itself is made inside AskManager.getMyQuestion.
	 */
	public void synMyAskAttention() {
		final HttpBot httpBot = HttpBot.getInstance();
		String url = "http://user.example/v2/userinfo/api/v3/ask/concern/list";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sessionId",
				UserCenterManager.getUserToken(App.getInstance()));
		if (CheckUtils.isNoEmptyStr(UserCenterManager
				.getPeopleId(App.getInstance()))) {
			paramMap.put("thirdpartyId",
					UserCenterManager.getPeopleId(App.getInstance()));
			paramMap.put("loginType", "0");
		}
		List<Question> questions = AskManager.getInstance().getMyQuestion(url,
				paramMap);

		MyAskManager.getInstance().setMyAttention(questions);
	}

	/**
	 * 请求本地天气
	 *
	 * @param map
	 */
	public Weather requestLocalWeather(Map<String, String> map) {
		// Turns off HttpBot's lon/lat option on the getInstance object before posting, and the
		// flag is not set back afterwards. Both timeout types are IOException subtypes and, like
		// any other IO error, give null. A runtime parse error is not caught and reaches the
		// caller.
		Weather weather = null;
		String url = "http://api.example/v2/views/weather";
		try {
			HttpBot httpBot = HttpBot.getInstance();
			httpBot.setAddLonLat(false);
			String json = httpBot.post(url, map);
			weather = HttpParseUtils.parseWeather(json);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return weather;
	}

	/**
	 * 请求本地城市列表
	 *
	 * @param map
	 */
	public LocalCity requestLocalCity(Map<String, String> map) {
		// Posts the caller's map as is. As in requestLocalWeather, timeouts and other IO errors
		// give null, while runtime parse errors propagate.
		String url = "http://api.example/v2/menu/getcitylist";
		LocalCity localCity = null;
		try {
			String json = HttpBot.getInstance().post(url, map);
			localCity = HttpParseUtils.parseLocalCity(json);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localCity;
	}

	/**
	 * 请求我的评论列表
	 * @param pageId
	 */
	public List<MyComment> getMyCommentData(int pageId) {
		// pageId 0 sends no parameter map at all; any other value is sent as pageId. A parsed page
		// is passed to MyCommentManager.init, whichever page was fetched. An exception returns
		// null.
		List<MyComment> myCommentData = null;
		HashMap<String, String> param = null;
		try {
			if (pageId != 0) {
				param = new HashMap<String, String>();
				param.put("pageId", "" + pageId);
			}
			String json = HttpBot.getInstance().post(
					"http://user.example/v2/userinfo/api/v2/comment/list", param);
			BaseResult mResult = CommentJsonParser.parserMyComments(json);
			if (mResult != null) {
				myCommentData = (List<MyComment>) mResult.getData();
				MyCommentManager.getInstance().init(myCommentData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myCommentData = null;
		}
		return myCommentData;
	}

	/**
	 * 我的评论-评论删除
	 * @param ids
	 */
	public Result delMyComments(HashSet<String> ids) {
		// Joins the ids into one comma-separated value: the loop leaves a trailing comma, which
		// substring cuts at the last comma, so a set holding a and b becomes "a,b", in HashSet
		// iteration order. A null or empty set, or any failure, returns null.
		try {
			if (ids != null && ids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (String id : ids) {
					builder.append(id).append(",");
				}
				String idsStr = builder.substring(0,
						builder.lastIndexOf(","));

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("commentIds", idsStr);
				String json = HttpBot.getInstance().post(
						"http://user.example/v2/userinfo/api/v2/comment/delete", param);
				return HttpParseUtils.parseMyCommentDelResult(json);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取我的爱数量
	 * @param pageId
	 */
	public BaseResult getMyLoveQuantity(int pageId) {
		// pageId is always sent. Only page 1 is passed to MyLoveManager.init; later pages are
		// returned without touching the manager.
		BaseResult mResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageId", "" + pageId);
			HttpBot mHttpBot = new HttpBot();
			String json = mHttpBot.post("http://user.example/v2/userinfo/api/v2/help", params);
			Log.i("tttttt","http://user.example/v2/userinfo/api/v2/help?pageId="+pageId);
			Log.i("tttttt","love-----"+json);

			// The whole reply is mapped to LoveQuantityResult, whose data is cast to LoveQuantity
			// for the page-1 init.
			mResult = HttpParseUtils.getGsonInstance().fromJson(json,
					LoveQuantityResult.class);
			if (pageId == 1&&mResult!=null) {
				LoveQuantity datas = (LoveQuantity) mResult.getData();
				MyLoveManager.getInstance().init(datas);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mResult = null;
		}
		return mResult;
	}

	/**
	 * 我的爱分组推荐
	 */
	public BaseResult getMyLoveRecommend(){
		// Maps the reply to LoveRecommendResult and passes its group list to
		// MyLoveManager.initRecom. Failures return null without logging.
		BaseResult mResult = null;
		try {
			String json = getJsonStr("http://api.example/v2/views/recommendhelp", null,
					"POST");
			mResult = HttpParseUtils.getGsonInstance().fromJson(json,
					LoveRecommendResult.class);
			if(mResult!=null){
				List<GroupData> datas =(List<GroupData>) mResult.getData();
				MyLoveManager.getInstance().initRecom(datas);
			}
		} catch (Exception e) {
			mResult = null;
		}
		return mResult;
	}

	/**
	 * 我的爱数量删除
	 * @param ids
	 */
	public BaseResult delMyLoveQuantity(HashSet<String> ids) {
		// A BaseResult is created up front but returned only after a request is made; a null or
		// empty id set, or any failure, returns null instead. The ids are joined as in
		// delMyComments and sent under ids, and the reply is read with the comment-delete parser.
		BaseResult mResult =new BaseResult();
		try {
			if (ids != null && ids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (String id : ids) {
					builder.append(id).append(",");
				}
				String idsStr = builder.substring(0,
						builder.lastIndexOf(","));

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("ids", idsStr);
				HttpBot mHttpBot = new HttpBot();
				String json = mHttpBot.post("http://user.example/v2/userinfo/api/v2/help/delete",
						param);
				Result r =  HttpParseUtils.parseMyCommentDelResult(json);
				mResult.setResult(r);
				return mResult;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 获取广告列表
	 * @param adtyp
	 * @param categoryid
	 */
	public BaseResult getAdvert(String adtyp, String categoryid) {
		// categoryid is optional and left out when blank. The reply goes through
		// NewsGroupResultJsonParser; a blank reply or any failure returns null.
		BaseResult mResult = null;
		String url = "http://api.example/v2/advert/getlist";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put(TAG_ADTYPE, adtyp);
			if (CheckUtils.isNoEmptyStr(categoryid)) {
				params.put(TAG_CATEGORYID, categoryid);
			}
			String json = getJsonStr(url, params, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = new NewsGroupResultJsonParser().getParse(json);
			}
		} catch (Exception e) {
		}
		return mResult;
	}

	/**
	 * 便民服务
	 * @throws IOException
	 */
	public BaseResult getLifeService() throws IOException {
		// Posts to the lifeservice endpoint without parameters and maps the whole reply to
		// LifeServiceData. IO errors are thrown to the caller rather than caught.
		String json = HttpBot.getInstance().post("http://api.example/v2/views/lifeservice", null);
		return HttpParseUtils.getGsonInstance().fromJson(json, LifeServiceData.class);
	}

	/**
	 * 便民服务
	 * @throws IOException
	 */
	public BaseResult getLifeService2() throws IOException {
		// Same request as getLifeService, mapped to LifeServiceResult instead of LifeServiceData.
		String json = HttpBot.getInstance().post("http://api.example/v2/views/lifeservice", null);
		return HttpParseUtils.getGsonInstance().fromJson(json, LifeServiceResult.class);
	}

	/**
	 * 推送详情
	 * @param pushid
	 */
	public BaseResult getPushDetail(String pushid) {
		// Only IO-type failures are caught here, giving null; a Gson mapping error reaches the
		// caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put(TAG_PUSHID, pushid);
		BaseResult result = null;
		try {
			String json = HttpBot.getInstance().post(
					"http://api.example/v2/content/getpushdetail", params);
			result = HttpParseUtils.getGsonInstance().fromJson(json, PushDetailResult.class);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取搜索相关的数据
	 */
	public SearchRecommend getSearchRecommend() {
		// A blank reply skips parsing and returns null, as does any exception.
		SearchRecommend mSearchRecommend = null;
		String url = "http://api.example/v2/search/info";
		try {
			String json = HttpBot.getInstance().post(url, null);
			if (CheckUtils.isNoEmptyStr(json)) {
				mSearchRecommend = HttpParseUtils.getGsonInstance().fromJson(json,
						SearchRecommend.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSearchRecommend;
	}

	/**
	 * 获取搜索推荐的机构名称
	 */
	public GovRecommendRequestResult getGovRecommendInstitution() {
		// Same flow as getSearchRecommend, but on a fresh HttpBot rather than the getInstance one.
		GovRecommendRequestResult mGovRecommendRequestResult = null;
		String url = "http://api.example/v2/government/recommendnews";
		try {
			HttpBot mHttpBot = new HttpBot();
			String json = mHttpBot.post(url, null);
			if (CheckUtils.isNoEmptyStr(json)) {
				mGovRecommendRequestResult = HttpParseUtils.getGsonInstance().fromJson(json,
						GovRecommendRequestResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mGovRecommendRequestResult;
	}

	/**
	 * 获取热词
	 */
	public HotWordRequestResult getHotWord() {
		// A blank reply or any exception returns null.
		HotWordRequestResult mHotWordRequestResult = null;
		String url = "http://api.example/v2/search/hotword";
		try {
			String json = HttpBot.getInstance().post(url, null);
			if (CheckUtils.isNoEmptyStr(json)) {
				mHotWordRequestResult = HttpParseUtils.getGsonInstance().fromJson(json,
						HotWordRequestResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHotWordRequestResult;
	}

	/**
	 * 获取焦点图
	 */
	public BaseResult getFocusData(){
		// Unlike most fetches here, this one uses GET through getJsonStr. The URL and the raw
		// reply are logged, and a failure logs a message and returns null.
		BaseResult mResult =  null;
		String url = "http://api.example/v2/views/focusimg";
		MLog.i("getFocusData url="+url);
		try {
			String json =getJsonStr(url, null, "GET");
			MLog.i("getFocusData json="+json);
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult =HttpParseUtils.parserFocusData(json);
			}
		} catch (Exception e) {
			MLog.i("getFocusData Exception=");
		}
		return mResult;
	}

	/**
	 * 报纸数据
	 */
	public PaperData getPaper(String date, String pages_size,String type) {
		// The paper type is translated to the server's paper_name: tianjian_daily becomes tjrb and
		// people_daily becomes rmrb. Any other type sends no paper_name. date and pages_size are
		// passed through as given.
		try{
			HashMap<String,String> param = new HashMap<String,String>();
			param.put("date", date);
			param.put("pages_size", pages_size);
			if("tianjian_daily".equals(type)){
				param.put("paper_name", "tjrb");
			}else if("people_daily".equals(type)){
				param.put("paper_name", "rmrb");
			}
			HttpBot  http = HttpBot.getInstance();
			String json = http.post("http://api.example/v2/paper/getlist", param);
			return HttpParseUtils.parsePaperData(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 历史报纸数据
	 */
	public PaperHistoryData getPaperHistory(String type) {
		// Same type mapping as getPaper, except that tianjian_daily maps to tjrb_self here. Any
		// other type posts an empty map.
		try{
			HashMap<String,String> param = new HashMap<String,String>();
			if("tianjian_daily".equals(type)){
				param.put("paper_name", "tjrb_self");
			}else if("people_daily".equals(type)){
				param.put("paper_name", "rmrb");
			}

			HttpBot  http = new HttpBot();
			String json = http.post("http://api.example/v2/paper/prepaper", param);
			return HttpParseUtils.parsePaperHistoryData(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 获取新闻评论
	 *
	 * @param articleid 新闻ID
	 * @param maxid 评论ID
	 * @param count 每页记录数
	 * @throws Exception
	 */
	public BaseResult getComment(String articleid, String maxid ,
			int count, int tag, boolean isJson) throws Exception {
		// tag selects the list: 1 is the comment list, 2 hot comments, 3 detail comments. Network
		// failures are absorbed in getJsonStr, so what can escape is a parser exception. A blank
		// reply returns null.
		BaseResult mResult = null;
		String url = null;
		switch (tag) {
		case 1:
			url = "http://api.example/v2/comments/commentlist";
			break;
		case 2:
			url = "http://api.example/v2/comments/hotcomments";
			break;
		case 3:
			url = "http://api.example/v2/comments/getdetailcomments";
			break;
		default:
			break;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ARTICLEID, articleid);
		param.put(TAG_MAXID, maxid);
		param.put(TAG_COUNT, "" + count);
		String json = getJsonStr(url, param, "POST");

		if (CheckUtils.isNoEmptyStr(json)) {
			mResult = CommentJsonParser.parserComments(json, isJson);
		}
		return mResult;
	}

	/**
	 *  获取调查数据
	 *  @param articleid 活动ID
	 */
	public BaseResult getFlexibleData( String articleid) {
		// The articleid argument is sent under the activityid key, and the reply is mapped by Gson
		// to FlexibleFormResult.
		BaseResult mResult = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ACTIVITY_ID, articleid);
		try {
			String json = getJsonStr("http://api.example/v2/menu/examen",
					param, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						FlexibleFormResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 提交调查数据
	 *
	 * @param articleid 活动ID
	 */
	public BaseResult submitFlexibleData(String articleid,
			List<FlexibleFormItem> items) {

		// items must not be null, because the loop runs outside any try. Text fields become form
		// values named after their item, picture fields contribute compressed copies of their
		// photos, and everything is sent in one request with the files under the uploadfile key.
		BaseResult mResult = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ACTIVITY_ID, articleid);
		List<File> photos = null;
		// Styles other than textarea, textinput and picture are skipped. A picture item with a
		// null value adds nothing, and photos stays null unless some picture item has a value.
		for (FlexibleFormItem item : items) {
			if (item.getStyle().equals("textarea")
					|| item.getStyle().equals("textinput")) {
				param.put(item.getName(), item.getStringValue());
			} else if (item.getStyle().equals("picture")
					&& item.getValue() != null) {
				if (photos == null) {
					photos = new ArrayList<File>();
				}
				List<Photo> temp = (List<Photo>) item.getValue();
				for (Photo pic : temp) {
					File file = new File(pic.getPath());
					// A missing file is skipped without notice. A read, compress or write error
					// drops only that photo and moves on to the next one.
					if (file.exists()) {
						try {
							Bitmap bitmap = ImageUtils.readImageFromFile(file);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

							// Quality starts at 100 and falls by 10 per pass while the JPEG stays
							// above 500 KB by integer division, so 501 KB or more. The first pass
							// re-encodes at 100 again, so a large image is tried at 100, 100, 90 …
							// 0 and then kept at whatever size quality 0 gave.
							int options = 100;
							while (baos.toByteArray().length / 1024 > 500 && options >= 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
								baos.reset(); // 重置baos即清空baos

								bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
								options -= 10;// 每次都减少10
							}

							// The original file is left as it is; the upload uses this copy in the
							// app image cache, named compress_ plus the original file name.
							File temp1 = new File(FileCache.getAppImageCacheDirectory(), "compress_" + file.getName());
							FileOutputStream fos = new FileOutputStream(temp1);
							try {
								fos.write(baos.toByteArray());
								fos.flush();
							} finally {
								fos.close();
							}

							photos.add(temp1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		try {
			HttpBot http = HttpBot.getInstance();
			String json = http.postFilesWithOneKey(
					"http://api.example/v2/menu/submitexamen", param, TAG_UPLOAD_FILE,
					photos);
			// The result field of the reply is mapped to Result and wrapped in a new BaseResult. A
			// blank reply or any upload failure returns null.
			if (CheckUtils.isNoEmptyStr(json)) {
				String resultJson = HttpParseUtils.getResult(json);
				Result result = HttpParseUtils.getGsonInstance().fromJson(
						resultJson, Result.class);
				mResult = new BaseResult();
				mResult.setResult(result);
				MLog.s("Result::" + result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResult;
	}

	/**
	 * 问政点赞
	 * @param askId 问政ID
	 */
	public BaseResult supportAsk(String askId) {
		// MessageFormat fills type=ask and the id into the query string, and the GET reply is
		// mapped straight to BaseResult. A blank reply or failure gives null.
		BaseResult mResult = null;
		String url = MessageFormat.format("http://api.example/v2/ask/support?type={0}&id={1}",
				"ask", askId);
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						BaseResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 问政话题点赞
	 * @param asktopicId 话题ID
	 */
	public BaseResult supportAskTopic(String asktopicId) {
		// Same request as supportAsk, with type set to asktopic.
		BaseResult mResult = null;
		String url = MessageFormat.format("http://api.example/v2/ask/support?type={0}&id={1}",
				"asktopic", asktopicId);
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						BaseResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 关注问政
	 * @param askId
	 */
	public BaseResult followAsk(String askId) {
		// Follows a question by GET with the id as questionId. unFollowAsk below mirrors it,
		// passing the id as questionIds.
		BaseResult mResult = null;
		String url = MessageFormat.format("http://user.example/v2/userinfo/api/v3/ask/concern/add?questionId={0}",
				askId);
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						BaseResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 取消关注问政
	 * @param askId
	 */
	public BaseResult unFollowAsk(String askId) {
		BaseResult mResult = null;
		String url = MessageFormat.format("http://user.example/v2/userinfo/api/v3/ask/concern/delete?questionIds={0}",
				askId);
		try {
			String json =getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						BaseResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 获取问政详情
	 * @param askId
	 */
	public BaseResult getAskDetail(String askId) {
		// Maps the GET reply to AskDetailResult; a blank reply or failure gives null.
		BaseResult mResult = null;
		String url = MessageFormat.format("http://api.example/v2/ask/detail?id={0}", askId);
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						AskDetailResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 获取问政回复速度提问总数排名
	 */
	public BaseResult getAskRank(String id) {
		// A blank id asks for the ranking without gid; otherwise the id is appended as gid. The
		// reply maps to AskRankResult.
		BaseResult baseResult = null;
		String url;
		if (CheckUtils.isEmptyStr(id)) {
			url = "http://api.example/v2/ask/governmentsort";
		} else {
			url = "http://api.example/v2/ask/governmentsort" + "?gid=" + id;
		}
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				baseResult = HttpParseUtils.getGsonInstance().fromJson(json,
						AskRankResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	/**
	 * 获取问政部门问题和排名
	 */
	public BaseResult getAskQuestionRank(String id) {
		// Always appends gid to the same URL as getAskRank, but maps the reply to
		// AskQuestionRankResult.
		BaseResult baseResult = null;
		String url = "http://api.example/v2/ask/governmentsort" + "?gid=" + id;
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				baseResult = HttpParseUtils.getGsonInstance().fromJson(json,
						AskQuestionRankResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	/**
	 * 问政详情评论的接口
	 */
	public BaseResult getAskComments(String id) {
		// The article id for an ask thread is built as id_ask_id; for example, id 42 gives
		// articleid=42_ask_42.
		BaseResult baseResult = null;
		String url = "http://api.example/v2/comments/lastestcomments" + "?articleid=" + id
				+ "_ask_" + id;
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				baseResult = HttpParseUtils.getGsonInstance().fromJson(json,
						CommentResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	/**
	 * 提交评论
	 *
	 * @param articleid
	 *            新闻ID
	 * @param commentid
	 *            评论ID
	 * @param content
	 *            评论内容
	 * @param repcommentid
	 *            回复评论ID
	 */
	public BaseResult submitComment(String articleid, String commentid,
			String repcommentid, String content, String replyuserid,
			String categoryid, String type, File uploadfile) {
		// Each value is concatenated with "", so a null argument is sent as the text null rather
		// than left out.
		BaseResult mResult = null;
		String url = "http://api.example/v2/comments/comment";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ARTICLEID, "" + articleid);
		// When commentid equals articleid, commentid is sent as an empty string. A null articleid
		// always takes the else branch.
		if(articleid!=null && articleid.equals(commentid)){
			param.put(TAG_COMMENTID, "");
		}else{
			param.put(TAG_COMMENTID, "" + commentid);
		}

		param.put(TAG_REPCOMMENTID, "" + repcommentid);
		param.put(TAG_CONTENT, "" + content);
		param.put(TAG_REPLYUSERID, "" + replyuserid);
		param.put(TAG_CATEGORYID, "" + categoryid);
		param.put(TAG_TYPE, "" + type);
		// An empty file map is passed when there is no attachment, so the same postFile call
		// serves text-only comments.
		Map<String, File> mapFile = new HashMap<String, File>();
		if (uploadfile != null) {
			mapFile.put(TAG_UPLOAD_FILE, uploadfile);
		}
		// There is no try block here, so an unchecked failure in the post or in parsing reaches
		// the caller.
		String json = new HttpBot().postFile(url, param, mapFile);
		if (CheckUtils.isNoEmptyStr(json)) {
			String resultJson = HttpParseUtils.getResult(json);
			Result result = HttpParseUtils.getGsonInstance().fromJson(
					resultJson, Result.class);
			mResult = new BaseResult();
			mResult.setResult(result);
			MLog.s("Result::" + result.toString());
		}
		return mResult;
	}

	/**
	 * 点赞
	 *
	 * @param articleid
	 *            新闻ID
	 * @param commentid
	 *            评论ID
	 * @throws Exception
	 */
	BaseResult supportComment(String articleid, String commentid)
			throws Exception {
		// Posts the article and comment ids, then wraps the reply's result field in a new
		// BaseResult, or returns null on a blank reply.
		BaseResult mResult = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ARTICLEID, articleid);
		param.put(TAG_COMMENTID, commentid);
		String json = getJsonStr("http://api.example/v2/comments/support", param,
				"POST");
		if (CheckUtils.isNoEmptyStr(json)) {
			String resultJson = HttpParseUtils.getResult(json);
			Result result = HttpParseUtils.getGsonInstance().fromJson(
					resultJson, Result.class);
			mResult = new BaseResult();
			mResult.setResult(result);
		}
		return mResult;
	}

	public BaseResult getCommentDetail(String commentid, boolean b)
			throws Exception {
		// b is passed straight to parserCommentDetail; a blank reply returns null.
		BaseResult mResult = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_COMMENTID, commentid);
		String json = getJsonStr("http://api.example/v2/comments/getcommentbyid", param,
				"POST");
		if (CheckUtils.isNoEmptyStr(json)) {
			mResult = CommentJsonParser.parserCommentDetail(json, b);
		}
		return mResult;
	}

	/**
	 * Fetches the article list for a topic and parses it with TopicJsonParser; any failure returns
	 * null.
	 */
	public TopicResult getSubject(String articleid, String categoryid) {
		HashMap<String,String> map= new HashMap<String, String>();
		map.put(TAG_ARTICLEID, articleid);
		map.put(TAG_CATEGORYID, categoryid);
		TopicResult mTopicResult = null;
		try{
			String json = HttpBot.getInstance().post("http://api.example/v2/content/getlistbytopicid", map);
			mTopicResult = TopicJsonParser.getTopicResult(json);
		}catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	return mTopicResult;
	}

	/**
	 * Parses the channel list with TopChannelJsonParser; a blank reply or any failure returns null
	 * without logging.
	 */
	public BaseResult getChannels() {
		BaseResult result = null;
		String url = "http://api.example/v2/menu/gettaglist";
		try {
			String json = getJsonStr(url, null, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				result = TopChannelJsonParser.parserChannels(json);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取计数项数据
	 * @param lists
	 */
	public BaseResult getDataCounts(List<String> lists){
		// The request value comes from EnityUtils.getArticleIds(lists). A null list or any failure
		// returns null.
		BaseResult result = null;
		String url = "http://api.example/v2/views/counts";
		try {
			int size = lists.size();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < size; i++) {
				buffer.append(lists.get(i));
				if (i < size - 1) {
					buffer.append(",");
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put(TAG_ARTICLEID, EnityUtils.getArticleIds(lists));
			String json = getJsonStr(url, params, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				result = DataCountsJsonParser.parserCounts(json);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Calls postJS with an empty body; a blank reply or any failure returns null.
	 */
	public  BaseResult getMessageData(){
		BaseResult result = null;
		String url = "http://user.example/v2/userinfo/api/v2/reddot";
		try {
			HttpBot mHttpBot = new HttpBot();
			String json = mHttpBot.postJS(url, null, "",
					"POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				result = HttpParseUtils.parseMessage(json);
			}
		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * Always returns a BaseResult. Its result is set only when the reply is non-blank and parses,
	 * so callers check the result field rather than null.
	 */
	public  BaseResult delMessageDataAll(){
		BaseResult result = new BaseResult();
		String url = "http://user.example/v2/userinfo/api/v2/reddot/clearAll";
		try {
			HttpBot mHttpBot = new HttpBot();
			String json = mHttpBot.postJS(url, null, "",
					"POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				String resultJson = HttpParseUtils.getResult(json);
				Result result2 = HttpParseUtils.getGsonInstance().fromJson(
						resultJson, Result.class);
				result.setResult(result2);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取全局汇总数据
	 */
	public BaseResult getOverAll(){
		// Reads the result and data fields separately, result into Result and data into AllParam.
		// The returned object is never null; after a failure it may carry only the result, or
		// nothing.
		BaseResult result = new BaseResult();
		String url = "http://api.example/v2/views/overall";
		try {
			String json = getJsonStr(url, null, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				Gson gson = HttpParseUtils.getGsonInstance();
				String resultJson = HttpParseUtils.getResult(json);
				Result result2 = gson.fromJson(resultJson, Result.class);
				result.setResult(result2);
				String dataJson = HttpParseUtils.getData(json);
				AllParam allParam = gson.fromJson(dataJson, AllParam.class);
				result.setData(allParam);
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 推荐专题封面图集
	 */
	public BaseResult getCoverPage(){
		// Same shape as getOverAll, with the data mapped to Cover.
		BaseResult result = new BaseResult();
		String url = "http://api.example/v2/views/coverpages";
		try {
			String json = getJsonStr(url, null, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				Gson gson = HttpParseUtils.getGsonInstance();
				String resultJson = HttpParseUtils.getResult(json);
				Result result2 = gson.fromJson(resultJson, Result.class);
				result.setResult(result2);
				String dataJson = HttpParseUtils.getData(json);
				Cover cover= gson.fromJson(dataJson, Cover.class);
				result.setData(cover);
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 *
	 * @param url
	 *            接口地址
	 * @param params
	 *            拼接参数
	 * @param httpType
	 *            "POST" 或 "GET"，失败时最多尝试两次
	 * @throws Exception
	 */
	protected String getJsonStr(String url, Map<String, String> params,
			String httpType) throws Exception {
		// Makes up to two attempts on one HttpBot. An exception costs one try, while any returned
		// reply, even null or blank, ends the loop. After two failures json is still null and is
		// returned without throwing. An httpType other than POST or GET makes no request and
		// returns null. close runs after every attempt.
		String json = null;
		HttpBot http = new HttpBot();
		int tryNum = 2;
		while (tryNum > 0) {
			try {
				if ("POST".equalsIgnoreCase(httpType)) {
					json = http.post(url, params);
				} else if ("GET".equalsIgnoreCase(httpType)) {
					json = http.get(url);
				}
				break;
			} catch (Exception e) {
				tryNum--;
			} finally {
				http.close();
			}
		}
		return json;
	}

	/**
	 * 问政问题催一下
	 *
	 * @param questionId
	 *            问题ID
	 */
	public BaseResult doQuestionUrge(String questionId) {
		// Posts questionId and maps the whole reply to BaseResult; a blank reply or failure gives
		// null.
		final HashMap<String,String> param = new HashMap<String,String>();
		param.put("questionId", questionId);
		BaseResult mResult =null;
		String url = "http://user.example/v2/userinfo/api/v3/ask/urge";
		try {
			String json  = getJsonStr(url, param, "POST");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json, BaseResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}


	/**
	 * 提交问政评价
	 *
	 * @param askid
	 *            问政ID
	 */
	public BaseResult submitEvaluate(String askid,
			String step, String evaluate, String content, File uploadfile) {
		// Values are concatenated with "", so null arguments are sent as the text null, while the
		// rmw id is added as is. There is no try block, so unchecked failures propagate to the
		// caller.
		BaseResult mResult = null;
		String url = "http://api.example/v2/ask/pump";
		UserCenterManager.getUserId(App.getInstance());

		HashMap<String, String> param = new HashMap<String, String>();
		param.put(TAG_ASKID, "" + askid);
		param.put(TAG_STEP, "" + step);
		param.put(TAG_CONTENT, "" + content);
		param.put(TAG_EVALUATE, "" + evaluate);
		param.put(TAG_RMWUID, UserCenterManager.getRmwId(App.getInstance()));

		Map<String, File> mapFile = new HashMap<String, File>();
		if (uploadfile != null) {
			mapFile.put(TAG_UPLOAD_FILE, uploadfile);
		}
		String json = new HttpBot().postFile(url, param, mapFile);
		if (CheckUtils.isNoEmptyStr(json)) {
			String resultJson = HttpParseUtils.getResult(json);
			Result result = HttpParseUtils.getGsonInstance().fromJson(
					resultJson, Result.class);
			mResult = new BaseResult();
			mResult.setResult(result);
			MLog.s("Result::" + result.toString());
		}
		return mResult;
	}



	/**
	 * cityCode is appended to the URL as the areacode query value, and the GET reply maps to
	 * GuideCityResult.
	 */
	public BaseResult getGuideCity(String cityCode) {
		BaseResult mResult = null;
		String url = "http://api.example/v2/gov/recommendcity" + "?areacode=" + cityCode;
		try {
			String json = getJsonStr(url, null, "GET");
			if (CheckUtils.isNoEmptyStr(json)) {
				mResult = HttpParseUtils.getGsonInstance().fromJson(json,
						GuideCityResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * sig is the MD5 of the millisecond timestamp followed by the project code and sign secret
	 * constants. The same ts string is sent as time, so both values must come from one reading of
	 * the clock. The reply is mapped to TopChannelResult; an exception is printed and gives null.
	 */
	public BaseResult getInvitationCodeInfo(String invitationCode) {
		BaseResult mResult = null;
		try {
			String ts = System.currentTimeMillis() + "";
			String sig = MD5Util.MD5(ts + "YOUR_PROJECT_ID"
					+ "YOUR_SIGN_SECRET");
			String uuid = DeviceParameter.getUUID();
			String url = MessageFormat.format(
					"http://invite.example/invite/code/use?pjcode={0}&code={1}&sig={2}&time={3}&uuid={4}",
					"YOUR_PROJECT_ID", invitationCode, sig, ts, uuid);
			String json = getJsonStr(url, null, "GET");
			MLog.i(url+"\n,,,,"+json);
			mResult = HttpParseUtils.getGsonInstance().fromJson(json,
					TopChannelResult.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

}
