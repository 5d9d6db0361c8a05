package com.zendarex.manager;

import android.app.Activity;
import android.webkit.WebView;

import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Article details: the detail request (POST content/getdetail, answered with the envelope
 * {"result":{...},"data":{NewsDetail}}), its file cache for offline reading, and the data the
 * detail page gets besides the detail.
 */
public class NewsDetailManager extends BaseManager {

	private static final String DETAIL_URL = "http://api.example/v2/content/getdetail";
	private static final String TAG_TIMESTAMP = "timestamp";

	/** errorCode results: a new detail, the detail is unchanged since the timestamp sent, an error. */
	private static final int CODE_OK = 0;
	private static final int CODE_NO_UPDATE = 2;
	private static final int CODE_ERROR = -1;

	private static final String DETAIL_DIR = "news_detail";
	private static final String KEY_PAPER_DOWNLOAD = "paper_download_ids";

	private static NewsDetailManager manager = null;

	private HashSet<String> paperDownloadIds;

	public synchronized static NewsDetailManager getInstance() {
		if (manager == null) {
			manager = new NewsDetailManager();
		}
		return manager;
	}

	/**
	 * The detail answer of an article, or null when the request fails. timestamp is the one of
	 * the copy already held ("0" for none): the server answers CODE_NO_UPDATE when it still holds.
	 */
	public String getNewsJson(String articleId, String articleType, String timestamp,
			String categoryId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(HttpRequestUtils.TAG_ARTICLEID, articleId == null ? "" : articleId);
		params.put(HttpRequestUtils.TAG_TYPE, articleType == null ? "" : articleType);
		params.put(TAG_TIMESTAMP, timestamp == null ? "0" : timestamp);
		params.put(HttpRequestUtils.TAG_CATEGORYID, categoryId == null ? "" : categoryId);
		try {
			return getWebJson(DETAIL_URL, params, ACTION_POST);
		} catch (Exception e) {
			MLog.e("getNewsJson " + articleId + " " + e);
			return null;
		}
	}

	/**
	 * What a detail answer says: CODE_OK, CODE_NO_UPDATE, or CODE_ERROR for an empty or failed
	 * answer.
	 */
	public int errorCode(String json, String articleId) {
		if (CheckUtils.isEmptyStr(json)) {
			return CODE_ERROR;
		}
		try {
			Result result = HttpParseUtils.getGsonInstance().fromJson(
					HttpParseUtils.getResult(json), Result.class);
			if (result != null) {
				if (result.getErrorCode() == CODE_OK) {
					return CODE_OK;
				}
				if (result.getErrorCode() == CODE_NO_UPDATE) {
					return CODE_NO_UPDATE;
				}
			}
		} catch (Exception e) {
			MLog.e("errorCode " + articleId + " " + e);
		}
		return CODE_ERROR;
	}

	/**
	 * The "data" of a detail answer.
	 */
	public NewsDetail getNewsDetailObj(String json) {
		return HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getData(json),
				NewsDetail.class);
	}

	/**
	 * The extra data of the detail and comment pages: the comments liked here (praise, or the
	 * article's praise record when null) and whether the article is liked.
	 */
	public String getJSData(String articleId, String praise) {
		return toJSData(praise == null ? readPraiseRecord(articleId) : praise,
				NewsPraiseManager.getInstance().query(articleId));
	}

	/** Keeps a detail answer for reading offline. */
	public void saveNewsDetailJson(String json, String newsId) {
		if (CheckUtils.isNoEmptyStr(json) && CheckUtils.isNoEmptyStr(newsId)) {
			FileUtils.serializeObject(FileUtils.getFileUrl(DETAIL_DIR, newsId), json);
		}
	}

	/** The detail answer kept for an article, or null. */
	public String getNewsDetailJson(String newsId) {
		if (CheckUtils.isEmptyStr(newsId)) {
			return null;
		}
		Object json = FileUtils.unserializeObject(FileUtils.getFileUrl(DETAIL_DIR, newsId));
		return json instanceof String ? (String) json : null;
	}

	/** Records that a paper article has been downloaded with its pictures. */
	public synchronized void savePaperDownlloadDetail(String id) {
		if (CheckUtils.isEmptyStr(id)) {
			return;
		}
		if (getPaperDownloadIds().add(id)) {
			FileUtils.serializeObject(FileUtils.getFileUrl(DETAIL_DIR, KEY_PAPER_DOWNLOAD),
					paperDownloadIds);
		}
	}

	/**
	 * Shows a comment just posted at the top of the page's comment list, without reloading it:
	 * a comment on the article, or a reply when commentid names a main comment.
	 */
	public void showCommentImmediately(Activity activity, final WebView webView, Result result,
			String articleid, String commentid, String repcommentid, String content,
			String replyuserid, String replyuserName, String categoryid, String articleType,
			String floor) {
		if (activity == null || webView == null || result == null
				|| result.getErrorCode() != CODE_OK) {
			return;
		}
		final boolean isReply = CheckUtils.isNoEmptyStr(commentid) && !commentid.equals(articleid);

		String userName = UserCenterManager.getUserName(activity);
		if (CheckUtils.isEmptyStr(userName)) {
			userName = UserCenterManager.getLoginName(activity);
		}
		if (CheckUtils.isEmptyStr(userName)) {
			userName = "网友";
		}
		Map<String, String> user = new HashMap<String, String>();
		user.put("id", UserCenterManager.getUserId(activity));
		user.put("name", userName);
		user.put("avatar", UserCenterManager.getUserAvatar(activity));

		Map<String, Object> comment = new HashMap<String, Object>();
		comment.put("comment_id", "");
		comment.put("articleid", articleid);
		comment.put("categoryid", categoryid);
		comment.put("type", articleType);
		comment.put("content", content);
		comment.put("time", String.valueOf(System.currentTimeMillis()));
		comment.put("like_num", "0");
		comment.put("floor", floor);
		comment.put("user", user);
		if (isReply) {
			Map<String, String> replyUser = new HashMap<String, String>();
			replyUser.put("id", replyuserid);
			replyUser.put("name", replyuserName);
			comment.put("main_comment_id", commentid);
			comment.put("reply_comment_id", repcommentid);
			comment.put("reply_user", replyUser);
		}
		final String data = HttpParseUtils.getGsonInstance().toJson(comment);
		final String addData = getJSData(articleid, null);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isReply) {
					JSManager.renderNewCommentPrependReply(webView, data, addData);
				} else {
					JSManager.renderNewCommentPrepend(webView, data, addData);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private HashSet<String> getPaperDownloadIds() {
		if (paperDownloadIds == null) {
			Object stored = FileUtils.unserializeObject(FileUtils.getFileUrl(DETAIL_DIR,
					KEY_PAPER_DOWNLOAD));
			paperDownloadIds = stored instanceof HashSet ? (HashSet<String>) stored
					: new HashSet<String>();
		}
		return paperDownloadIds;
	}
}
