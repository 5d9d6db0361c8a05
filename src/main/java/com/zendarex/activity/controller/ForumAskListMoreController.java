/*
 * Loads the next page of the ask list on a pull, trying the local file first and falling back to
 * the web. getData computes the next page number and builds params, which getRefresh reuses, so
 * getRefresh must run only after getData. A non-empty page from either source is appended to the
 * adapter's list and becomes the activity's page. A web result is also saved to file with its page
 * number. Each path ends the pull-to-refresh indicator.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.zendarex.action.file.GetAskListByFile;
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
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 政民互动列表，刷新获取逻辑控制器
 */
public class ForumAskListMoreController {

    private AskListActivity context;
    private QuestionsListAdapter adapter;
    private PullToRefreshListView mListView;

    /**
     * Page returned by the latest listener; showView appends it.
     */
    private ArrayList<Ask> newsList;//最新的数据列表
    /**
     * Shared between getData and getRefresh, so the web fallback asks for the same page as the
     * file request.
     */
    private Map<String, Object> params;
    /**
     * Candidate page number; the activity's page is set to it only after items arrive.
     */
    private int pageNo;//页码

    public ForumAskListMoreController(AskListActivity context) {
        this.context = context;
        this.adapter = context.getAdapter();
        this.mListView = context.getmListView();
    }

    public void getData() {

        ArrayList<Ask> list = adapter.getData();
        // With an empty list there is no page to follow, so no request is made and the indicator
        // closes after 100 ms.
        if (CheckUtils.isEmptyList(list)) {
            // 列表为空，直接结束刷新
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 100L);
        } else {
            // For example, activity page 2 gives pageNo 3. If page 3 brings no items, the activity
            // stays at 2, and the next pull asks for page 3 again.
            pageNo = context.getPage() + 1;
            params = new HashMap<String, Object>();
            params.put("key", context.getKey());
            params.put("page_num", pageNo);
            params.put("path_dir", context.getpDir());
            params.put("tag_id", context.getForumId());
            params.put("type", -3);
            IResultListener listener = new NewsListResultListener();
            new GetAskListByFile().execute(context, params, listener);

        }

    }


    private void getRefresh() {
        IResultListener listener = new ConnectListResultListener();
        // Runs directly with execute, reusing the params map built in getData.
        new GetAskListByWeb().execute(context, params, listener);

    }

    /**
     * 保存返回的数据
     *
     * @param map
     */
    private void saveData(Map<String, Object> map) {
        //保存文章的原始数据
        map.put("page_num", pageNo);
        // page_num, key and path_dir are added to the web result map, which is then saved through
        // SaveAskListByFile even when its list is empty.
        map.put("key", context.getKey());
        map.put("path_dir", context.getpDir());
        ActionController.postFile(context, SaveAskListByFile.class, map, null);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {

            ArrayList<Ask> tempList = adapter.getData();
            // New items are added to the list the adapter already holds, then set back and
            // announced. For example, 20 shown items plus a page of 10 give 30.
            tempList.addAll(newsList);

            adapter.setData(tempList);
            adapter.notifyDataSetChanged();
            // The page advances only when the new list is non-empty.
            context.setPage(pageNo);
        }
    }

    class NewsListResultListener implements IResultListener {

        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {

            // Call onRefreshComplete when the list has been refreshed.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 100L);

            // The indicator closes 100 ms later through a Handler on the current thread. An empty
            // or missing file page falls back to the web; otherwise it is appended.
            newsList = (ArrayList<Ask>) result.get("news_list_by_file");

            if (CheckUtils.isEmptyList(newsList)) {
                getRefresh();
            } else {
                showView();
            }
        }

        public void onFail(int error_code) {

            // A failed file read falls back to the web with the same params.
            getRefresh();
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }


    /**
     * 网络请求返回
     */
    class ConnectListResultListener implements IResultListener {

        public void onStart() {

        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {
            // Here the indicator closes at once rather than after a delay.
            mListView.onRefreshComplete();
            newsList = (ArrayList<Ask>) result.get("news_list_by_web");
            // The web result is saved before it is shown.
            saveData(result);
            showView();
        }

        public void onFail(int error_code) {

            // Call onRefreshComplete when the list has been refreshed.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 100L);


            // Network errors show their own message; any other code shows the no-data string, and
            // the list and page stay as they were.
            if (ActionConstants.SHOW_NETWORK_ERROR == error_code) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }


}
