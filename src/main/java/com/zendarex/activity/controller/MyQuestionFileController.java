/*
 * Loads one cached page of the user's questions from file storage through GetAskListByFile, using
 * the activity's cache key, directory and page number. A non-empty page replaces the adapter's
 * list. An empty page or a failed read stores 0 as the saved timestamp for the key. After a
 * successful read the footer is always updated from the adapter's current list.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAskListByFile;
import com.zendarex.activity.adapter.AskProgressAdapter;
import com.zendarex.activity.ui.MyQuestionsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyQuestionFileController {

    private AskProgressAdapter adapter;

    private MyQuestionsActivity context;

    private ArrayList<Ask> newsList;

    public MyQuestionFileController(MyQuestionsActivity context) {
        this.context = context;
        adapter = context.getAdapter();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", context.getKey());
        params.put("path_dir", context.getpDir());
        // The page number is part of the read request, so the activity must set it before calling
        // getData.
        params.put("page_num", context.getPageNo());
        NewsListResultListener resultListener = new NewsListResultListener();
        ActionController.postFile(context, GetAskListByFile.class, params, resultListener);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {
            adapter.setAskList(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            newsList = (ArrayList<Ask>) result.get("news_list_by_file");
            if (!CheckUtils.isEmptyList(newsList)) {
                showView();
            } else {
                // A zero timestamp is written under the cache key when the file holds no
                // questions.
                PreferenceUtils.saveLongPreference(context.getKey(), 0L, context);
            }
            // The footer gets the adapter's list, not newsList, so after an empty read it still
            // reflects the rows already showing.
            context.setFooter(adapter.getAskList());
        }

        @Override
        public void onFail(int statusCode) {
            // A failed read also zeros the timestamp, but the footer is not updated on this path.
            PreferenceUtils.saveLongPreference(context.getKey(), 0L, context);
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
