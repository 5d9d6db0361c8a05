/*
 * Reads the cached government list for SelectForumActivity through GetAskGovernmentByFile, using
 * the activity's cache key and directory, and puts it into the adapter. No progress is shown, and
 * failures are ignored.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAskGovernmentByFile;
import com.zendarex.activity.adapter.ForumAdapter;
import com.zendarex.activity.ui.SelectForumActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumFileController {

    private ForumAdapter adapter;
    private SelectForumActivity context;
    private ArrayList<AskGovernment> newsList;

    public ForumFileController(SelectForumActivity context) {
        this.context = context;
        adapter = context.getAdapter();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", context.getKey());
        params.put("path_dir", context.getpDir());
        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetAskGovernmentByFile.class, params, resultListener);
    }

    /**
     * showView itself has no empty check; onFinish calls it only for a non-empty list.
     */
    private void showView() {
        adapter.setData(newsList);
        adapter.notifyDataSetChanged();
    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            newsList = ((ArrayList<AskGovernment>) result.get("news_list_by_file"));
            // A missing or empty cache keeps the adapter's previous rows.
            if (!CheckUtils.isEmptyList(newsList)) {
                showView();
            }
        }

        @Override
        public void onFail(int statusCode) {
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }

}
