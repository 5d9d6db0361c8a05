/*
 * Loads a recommended page for RecommendActivity. getData posts GetRecommendByWeb. When no
 * Recommend comes back, the listener shows the empty view; otherwise it calls showView to set the
 * title and load the address in the activity's web view.
 */
package com.zendarex.activity.controller;

import android.view.View;
import android.widget.Toast;

import com.zendarex.action.web.GetRecommendByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.RecommendActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.constants.ActionConstants;

import java.util.HashMap;
import java.util.Map;

public class RecommendController {
    private RecommendActivity context;
    /**
     * Holds the last address built by showView.
     */
    private String url;

    private Recommend recommend;

    public RecommendController(RecommendActivity context) {
        this.context = context;
    }

    public void getData() {
        Mlistener resultListener = new Mlistener();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("flag", 0);
        ActionController.postWeb(context, GetRecommendByWeb.class, params, resultListener);
    }

    private void showView() {
        context.setTitle(recommend.getName());
        url = recommend.getRecommend_url();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // The night-mode parameter is added after the scheme fix, so it is applied to the full
        // address.
        url = StyleManager.getInstance().setUrlParameterNightMode(url);
        // Without a connection nothing is loaded, and only a toast appears.
        if(CommonUtils.isNetworkConnected()){
            if (context != null && context.getWebView() != null) context.getWebView().loadUrl(url);
        }else {
            Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    class Mlistener implements IResultListener {
        public void onStart() {

        }

        public void onFinish(Map<String, Object> result) {
            recommend = (Recommend) result.get("news_list_by_web");
            // A null result hides the web view and shows the activity's empty view instead.
            if (recommend == null) {
                context.getWebView().setVisibility(View.GONE);
                context.getNullView().setVisibility(View.VISIBLE);
            } else {
                showView();
            }
        }

        public void onFail(int statusCode) {
            // Network errors and all other failures show different messages; neither changes the
            // view.
            if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {

        }
    }

}
