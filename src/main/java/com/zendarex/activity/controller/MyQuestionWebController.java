/*
 * Reloads the first page of the user's questions from the web and replaces the list shown. getData
 * posts a page-1 request. On a non-empty result, ConnectListResultListener resets the activity's
 * page to 1, caches the result through saveData and swaps the adapter's list. The footer is then
 * updated in either case. The activity's refresh flag is cleared when the request starts and set
 * again when it finishes or fails.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.action.file.SaveAskListByFile;
import com.zendarex.action.web.GetAskListByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskProgressAdapter;
import com.zendarex.activity.ui.MyQuestionsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyQuestionWebController {

    private MyQuestionsActivity context;
    private AskProgressAdapter adapter;
    /**
     * The last web result, which onFinish sets and showView reads.
     */
    private ArrayList<Ask> newsList;
    private PullToRefreshListView mListView;

    public MyQuestionWebController(MyQuestionsActivity context) {
        this.context = context;
        adapter = context.getAdapter();
        mListView = context.getmListView();
    }

    public void getData() {
        // Ask for page 1. The page number is reset only when a non-empty result replaces the list,
        // so saveData caches it as page 1 and a later "more" load asks for page 2.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tag_id", context.getUserId_2());
        params.put("date", context.getUdid());
        params.put("page_num", 1);
        params.put("type", -2);
        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetAskListByWeb.class, params, resultListener);
    }

    private void saveData(Map<String, Object> result) {
        result.put("key", context.getKey());
        result.put("path_dir", context.getpDir());
        // Reads the page from the activity, which onFinish has just set to 1, so setPageNo must
        // run before saveData.
        result.put("page_num", context.getPageNo());
        ActionController.postFile(context, SaveAskListByFile.class, result, null);
        // Records the current time in milliseconds under the same key as the cached list, marking
        // when it was last fetched from the web.
        PreferenceUtils.saveLongPreference(context.getKey(), System.currentTimeMillis(), context);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {
            // Replaces the whole list, unlike the paging controller, which appends.
            adapter.setAskList(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    class ConnectListResultListener implements IResultListener {
        @Override
        public void onStart() {
            if (context.isRefreshFlag()) {
                context.setRefreshFlag(false);
            }
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // 停止刷新
            mListView.onRefreshComplete();
            context.setRefreshFlag(true);
            newsList = (ArrayList<Ask>) result.get("news_list_by_web");
            // An empty result keeps the current list and page number.
            if (CheckUtils.isNoEmptyList(newsList)) {
                context.setPageNo(1);
                saveData(result);
                showView();
            }
            // Runs for empty results too, computing the footer from whatever list the adapter now
            // holds.
            context.setFooter(adapter.getAskList());
        }

        @Override
        public void onFail(int statusCode) {
            context.setRefreshFlag(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 100);
            // Only network errors show a message. Other failures just stop the indicator.
            if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
