/*
 * Fetches the first page of newest comments for the article id in params through CommentDataUtils
 * and reports back through the listener. onStart fires first. The callback then either calls
 * onFinish with the caller's own params map, now holding the CommentData, or calls onFail with a
 * network-error or data-empty code.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.comment.CommentDataUtils;

import java.util.Map;

public class GetAskCommentByWeb extends BaseWebAction {

	private Context context;
	private AskManager manager;
	private IResultListener resultListener;

	@Override
	public void onExecute(Context context,final Map<String, Object> params,
			IResultListener resultListener) {
		/**
		 * 获取新闻评论列表
		 */
		resultListener.onStart();
		this.context = context;
		this.resultListener = resultListener;
		try {
			String article_id =(String) params.get("articleid");
			// Page size of 20; together with an empty maxId this requests only the first 20 newest
			// comments.
			int count = 20;//app评论区显示的评论条数
			String maxId = "";
			int tag = 1;//newest comments; maxId "" asks for the first page
			boolean isJson = false;
			boolean isHot = false;
			CommentDataUtils.getInstance(context).getCommentData(tag, article_id, maxId, count, isJson, isHot, new NetCallBack() {
				
				@Override
				public void onSuccess(int taskId, Object data, Result result, Object addData) {
					CommentData commentData = (CommentData) data;
					// The comment data goes into the caller's params map, so onFinish receives the
					// original keys plus this one.
					params.put("news_list_by_web",
							commentData);	
					 resultListener.onFinish(params);
                     return ;
				}
				
				@Override
				public void onNetworkUnavailable(int taskId) {
					// A missing network is reported with its own code, separate from the
					// data-empty code used for server failures.
					resultListener.onFail(ActionConstants.SHOW_NETWORK_ERROR);
                    return ;
				}
				
				@Override
				public void onFailure(int taskId, Throwable error, Result result) {
					resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
                    return ;
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building the request are reported the same way as a failed
			// fetch, for example when "articleid" is not a String and the cast fails.
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

}
