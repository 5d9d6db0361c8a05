/*
 * Loads the next page of the user's questions into the pull-to-refresh list, reading the on-disk
 * cache first and falling back to the web. getData works out the next page number from the
 * activity, builds the request parameters and posts a file read. NewsListResultListener either
 * shows the cached page or calls getRefresh, which sends the same parameters to the web.
 * ConnectListResultListener writes the web result back to the cache through saveData and then
 * appends it. The page number is handed back to the activity only in showView, after a non-empty
 * page has been appended.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.action.file.GetAskListByFile;
import com.zendarex.action.file.SaveAskListByFile;
import com.zendarex.action.web.GetAskListByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskProgressAdapter;
import com.zendarex.activity.ui.MyQuestionsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionMoreController {

    private MyQuestionsActivity context;
    private AskProgressAdapter adapter;
    /**
     * Built by getData and reused unchanged by getRefresh. getRefresh is only reached from the
     * listener that getData's non-empty branch starts, so params is set by then.
     */
    private Map<String, Object> params;
    /**
     * The page being requested. It is copied to the activity only after a non-empty append, so an
     * empty or failed load leaves the activity's page as it was and a retry asks for the same page
     * again.
     */
    private int pageNo;
    private ArrayList<Ask> newsList;
    private PullToRefreshListView mListView;

    public MyQuestionMoreController(MyQuestionsActivity context) {
        this.context = context;
        adapter = context.getAdapter();
        mListView = context.getmListView();
    }

    public void getData() {
        List<Ask> list = adapter.getAskList();
        // With nothing shown yet there is no page to extend, so no request is made and only the
        // refresh indicator is stopped, 100 ms later through a Handler.
        if (CheckUtils.isEmptyList(list)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 100);
        } else {
            // Example: if the activity is on page 3, this requests page 4.
            pageNo = context.getPageNo() + 1;
            params = new HashMap<String, Object>();
            params.put("key", context.getKey());
            params.put("page_num", pageNo);
            params.put("path_dir", context.getpDir());
            params.put("tag_id", context.getUserId_2());
            params.put("type", -2);
            params.put("date",context.getUdid());
            NewsListResultListener resultListener = new NewsListResultListener();
            ActionController.postFile(context, GetAskListByFile.class, params, resultListener);
        }
    }

    private void getRefresh() {
        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetAskListByWeb.class, params, resultListener);
    }

    private void saveData(Map<String, Object> result) {
        // Tags the web result with the page, key and directory that getData sends to the cache
        // read, so the file action stores it where a later read of this page will look.
        result.put("page_num", pageNo);
        result.put("key", context.getKey());
        result.put("path_dir", context.getpDir());
        // A null listener means no callback, so the outcome of the save is ignored.
        ActionController.postFile(context, SaveAskListByFile.class, result, null);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {
            List<Ask> tempList = adapter.getAskList();
            // The new page is appended to the adapter's current list rather than replacing it.
            tempList.addAll(newsList);
            adapter.setAskList(tempList);
            adapter.notifyDataSetChanged();
            context.setPageNo(pageNo);
        }
    }

    class NewsListResultListener implements IResultListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> result) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 100);
            // A missing or empty cached list is treated like a file failure, and both fall through
            // to the web request.
            newsList = (ArrayList<Ask>) result.get("news_list_by_file");
            if (CheckUtils.isEmptyList(newsList)) {
                getRefresh();
            } else {
                showView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            getRefresh();
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }

    class ConnectListResultListener implements IResultListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // 停止刷新
            mListView.onRefreshComplete();

            // The web result is saved even when its list is empty. showView then leaves the list
            // and the page number untouched.
            newsList = (ArrayList<Ask>) result.get("news_list_by_web");
            saveData(result);
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 100);
            // A network error gets its own message, and every other status shows the no-data
            // message.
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
