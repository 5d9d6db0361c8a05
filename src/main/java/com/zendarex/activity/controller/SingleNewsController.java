/*
 * Sends one web request for the news group with systype "activity" and passes the response to the
 * listener the caller supplies.
 */
package com.zendarex.activity.controller;

import android.content.Context;

import com.zendarex.action.web.GetNewsGroupResultByWeb;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回提问是否有进行中的活动
 */
public class SingleNewsController {
    private Context context;
    private IResultListener resultListener;

    public SingleNewsController(Context context, IResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    /**
     * All paging and category fields go as empty strings. Success and failure are handled entirely
     * by the listener given to the constructor.
     */
    public void getActStatus() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("categoryid", "");
        params.put("categorytype", "");
        params.put("systype", "activity");
        params.put("time_request", "");
        params.put("maxid", "");
        params.put("sinceid", "");

        ActionController.postWeb(context, GetNewsGroupResultByWeb.class, params, resultListener);
    }

}
