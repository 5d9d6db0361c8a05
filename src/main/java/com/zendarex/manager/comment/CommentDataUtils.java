package com.zendarex.manager.comment;

import android.content.Context;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.BaseManager;
import com.zendarex.utils.CheckUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Comment requests of the detail and comment screens. Each runs off the main thread and answers
 * the caller's NetCallBack on the main thread with the request's tag.
 */
public class CommentDataUtils {

	private static final String SUPPORT_URL = "http://api.example/v2/comments/support";

	private static CommentDataUtils utils;
	private final HttpRequestUtils httpRequestUtils = new HttpRequestUtils();

	public synchronized static CommentDataUtils getInstance(Context context) {
		if (utils == null) {
			utils = new CommentDataUtils();
		}
		return utils;
	}

	/**
	 * One page of an article's comments: tag 1 newest, 2 hot, 3 the detail page's; isHot asks
	 * for the hot list whatever the tag. With isJson the data handed on is the raw answer, else
	 * the parsed comment list. maxId "" asks for the first page.
	 */
	public void getCommentData(final int tag, final String articleId, final String maxId,
			final int count, final boolean isJson, final boolean isHot, NetCallBack callBack) {
		new BaseManager.WebTask(tag, callBack, false) {
			@Override
			protected BaseResult request() throws Exception {
				return httpRequestUtils.getComment(articleId, maxId == null ? "" : maxId, count,
						isHot ? 2 : tag, isJson);
			}
		}.start();
	}

	/**
	 * Likes a comment (POST comments/support). The callback gets the answer's Result; error code
	 * 0 means the like was counted.
	 */
	public void supportComment(int tag, NetCallBack callBack, final String articleId,
			final String commentId) {
		new BaseManager.WebTask(tag, callBack, false) {
			@Override
			protected BaseResult request() throws Exception {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put(HttpRequestUtils.TAG_ARTICLEID, articleId);
				param.put(HttpRequestUtils.TAG_COMMENTID, commentId);
				HttpBot http = new HttpBot();
				String json;
				try {
					json = http.post(SUPPORT_URL, param);
				} finally {
					http.close();
				}
				return toBaseResult(json);
			}
		}.start();
	}

	/**
	 * Posts a comment or a reply (multipart comments/comment, with an optional picture) and tells
	 * the listener when the answer's error code is 0.
	 */
	public void submitComment(final String articleid, final String commentid,
			final String repcommentid, final String content, final String replyuserid,
			final String replyuserName, final String categoryid, final String articleType,
			final String floor, final File uploadfile, final OnSubmitCommentListener listener) {
		new BaseManager.WebTask(0, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object obj, Result result, Object obj2) {
				if (listener != null) {
					listener.onSubmitCommentSuccess(result, articleid, commentid, repcommentid,
							content, replyuserid, replyuserName, categoryid, articleType, floor);
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		}, true) {
			@Override
			protected BaseResult request() throws Exception {
				return httpRequestUtils.submitComment(articleid, commentid, repcommentid, content,
						replyuserid, categoryid, articleType, uploadfile);
			}
		}.start();
	}

	/**
	 * The "result" object of an answer, wrapped as a BaseResult; null for an empty answer.
	 */
	private static BaseResult toBaseResult(String json) {
		if (!CheckUtils.isNoEmptyStr(json)) {
			return null;
		}
		Result result = HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getResult(json),
				Result.class);
		BaseResult baseResult = new BaseResult();
		baseResult.setResult(result);
		return baseResult;
	}
}
