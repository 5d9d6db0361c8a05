/*
 * Loads one page of the ask list from local storage into the list adapter. getData sends key,
 * path_dir and the activity's current page to GetAskListByFile. A non-empty "news_list_by_file"
 * result replaces the adapter's data. An empty result or a failure stores 0L under the key as a
 * long preference.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAskListByFile;
import com.zendarex.activity.adapter.QuestionsListAdapter;
import com.zendarex.activity.ui.AskListActivity;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 政民互动列表，文件获取控制器
 */
public class ForumAskListFileController {


    private AskListActivity context;
    private QuestionsListAdapter adapter;

    private ArrayList<Ask> newsList;//数据

    public ForumAskListFileController(AskListActivity context) {
        this.context = context;
        this.adapter = context.getAdapter();

    }


    /**
     * 获取文件数据
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("key", context.getKey());
        params.put("path_dir", context.getpDir());

        params.put("page_num", context.getPage());

        IResultListener listener = new NewsListResultListener();
        // The action runs directly with execute rather than through ActionController.
        new GetAskListByFile().execute(context, params, listener);

    }


    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {

            // setData replaces the adapter contents rather than appending, so only this page is
            // listed.
            adapter.setData(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    class NewsListResultListener implements IResultListener {

        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {

            newsList = (ArrayList<Ask>) result.get("news_list_by_file");

            if (!CheckUtils.isEmptyList(newsList)) {
                showView();
            } else {
                // An empty or missing list is sent to onFail with code 0, so it takes the same
                // path as a failed load.
                onFail(0);
            }
        }

        public void onFail(int error_code) {

            //标记时间
            PreferenceUtils.saveLongPreference(context.getKey(), 0L, context);
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
