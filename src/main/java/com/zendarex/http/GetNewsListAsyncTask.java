/*
 * Builds a content-list request URL from six string values in a parameter map, then fetches the
 * result through NewsGroupResultManager on the background thread.
 */
package com.zendarex.http;

import android.content.Context;

import com.zendarex.manager.NewsGroupResultManager;
import com.zendarex.utils.MLog;

import java.text.MessageFormat;
import java.util.Map;

public class GetNewsListAsyncTask extends NetTaskBase {
    /**
     * @param tags 标志
     * @param mContext
     * @param mNetCallBack
     */
    public GetNewsListAsyncTask(int tags, Context mContext,
                                NetCallBack mNetCallBack) {
        super(tags, mContext, mNetCallBack);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Map whose values under these keys are Strings; any other value type
        // throws ClassCastException.
        Map<String, Object> parmMap = (Map<String, Object>) params[0];
        String categoryid = (String) parmMap.get("categoryid");
        String categorytype = (String) parmMap.get("categorytype");
        String systype = (String) parmMap.get("systype");
        String timestamp = (String) parmMap.get("time_request");
        String maxid = (String) parmMap.get("maxid");
        String sinceid = (String) parmMap.get("sinceid");
        String url = "http://api.newsapp.example/v2/content/getcontentlist?categoryid={0}&categorytype={1}&systype={2}&timestamp={3}&maxid={4}&sinceid={5}";
        // The systypes publiccms, gov and media use the gov list endpoint; every other value, null
        // included, uses the general content list.
        if ("publiccms".equals(systype) || "gov".equals(systype) || "media".equals(systype)) {
            url = "http://api.newsapp.example/v2/gov/govlist?categoryid={0}&categorytype={1}&systype={2}&timestamp={3}&maxid={4}&sinceid={5}";
        }
        // MessageFormat fills {0} to {5} in order, and a missing map entry is written as the text
        // null.
        url = MessageFormat.format(url, categoryid, categorytype, systype, timestamp, maxid, sinceid);
        MLog.e("************ url = " + url);
        // The request is a GET with null as the second argument, and the returned object is the
        // task's result.
        return NewsGroupResultManager.getInstance().getNewsGroupResultByWeb(url, null, "GET");
    }

}
