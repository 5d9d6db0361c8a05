/*
 * Loads the first page of a forum's question list from the web, caches it to file storage and
 * shows it in the activity's pull-to-refresh list. getData resets the page to 1 and starts
 * GetAskListByWeb with a ConnectListResultListener. On success that listener closes whichever
 * loading indicator is showing, adds the cache key, directory and page number to the result map,
 * hands it to SaveAskListByFile, stores the fetch time under the same key and then fills the
 * adapter. The adapter and list view are read from the activity once, in the constructor, so the
 * activity must have created them before this controller is built.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.zendarex.action.file.SaveAskListByFile;
import com.zendarex.action.web.GetAskListByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.QuestionsListAdapter;
import com.zendarex.activity.ui.AskListActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumAskListWebController {

    private QuestionsListAdapter adapter;

    private AskListActivity context;

    private PullToRefreshListView mListView;

    private ArrayList<Ask> newsList;

    public ForumAskListWebController(AskListActivity context) {
        this.context = context;
        adapter = context.getAdapter();
        mListView = context.getmListView();
    }

    public void getData() {
        // The page is reset before it is read into the request, so this is always a first-page
        // load, and saveData later reads the same page number.
        context.setPage(1);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tag_id", context.getForumId());
        params.put("page_num", context.getPage());
        params.put("type", -3);
        ConnectListResultListener resultListener = new ConnectListResultListener();
        new GetAskListByWeb().execute(context, params, resultListener);
    }

    private void saveData(Map<String, Object> result) {
        // The fetched result map itself becomes the save request, so the saved entry carries both
        // the list and these cache fields.
        result.put("key", context.getKey());
        result.put("path_dir", context.getpDir());
        result.put("page_num", context.getPage());
        ActionController.postFile(context, SaveAskListByFile.class, result, null);
        // The current time stored under the cache key records when this list was last fetched.
        PreferenceUtils.saveLongPreference(context.getKey(), System.currentTimeMillis(), context);
    }

    private void showView() {
        // A null or empty list leaves the adapter's current rows on screen.
        if (!CheckUtils.isEmptyList(newsList)) {
            adapter.setData(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
            // pull-to-refresh shows its own indicator
            if (!mListView.isHeaderShown() && !mListView.isFooterShown()) {
                context.showProgress();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            // This mirrors onStart: a pull-started load ends its header or footer refresh, and any
            // other load hides the progress dialog.
            if (mListView.isHeaderShown() || mListView.isFooterShown()) {
                mListView.onRefreshComplete();
            } else {
                context.hideProgress();
            }
            // saveData runs before showView and runs even when the list is missing or empty.
            newsList = (ArrayList<Ask>) result.get("news_list_by_web");
            saveData(result);
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            if (mListView.isHeaderShown() || mListView.isFooterShown()) {
                // On failure, the refresh completion is posted 100 ms later on the current
                // thread's looper instead of being called directly.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 100);
            } else {
                context.hideProgress();
            }
            // A network error shows the web-error message, and any other status shows the no-data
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
