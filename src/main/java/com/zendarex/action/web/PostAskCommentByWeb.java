/*
 * Copies the context, the listener and four comment strings from params into instance fields. No
 * request is made, and the listener receives no callback.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.controller.IResultListener;
import com.zendarex.manager.AskManager;

import java.util.Map;

public class PostAskCommentByWeb extends BaseWebAction {
	
	private IResultListener resultListener;
	private Context context;
	private AskManager manager;
    private String id;
    private String content;
    private String commentid;
    private String parentcommentid;
    
	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		// Only stores the comment parameters; nothing is sent
		this.context = context;
		this.resultListener = resultListener;
		// A null params map leaves the four string fields as they were; otherwise each missing key
		// sets its field to null.
		if (params != null) {
			id =(String) params.get("articleid");
			content =(String) params.get("content");
			commentid =(String) params.get("commentid");
			parentcommentid = (String)params.get("parentCommentid");
		}
	}

}
