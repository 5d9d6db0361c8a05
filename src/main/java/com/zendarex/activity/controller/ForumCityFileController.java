/*
 * Reads a cached list of government entries from file storage and shows it in an alphabet-indexed
 * list. getData passes the cache key and directory from ForumCityAct to GetAskGovernmentByFile.
 * When the read finishes with a non-empty list, showView sorts it with the activity's comparator,
 * builds a map from each first letter to the position where that letter starts, gives the map to
 * the list view and then updates the adapter. A failure or an empty result leaves the view
 * unchanged.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAskGovernmentByFile;
import com.zendarex.activity.act.ForumCityAct;
import com.zendarex.activity.adapter.CityAdapter;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.activity.widget.AlphabetListView;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForumCityFileController {
    private ForumCityAct act;

    private ArrayList<AskGovernment> newsList;

    private CityAdapter adapter;

    private SelectForumCityActivity context;

    private AlphabetListView listView;

    public ForumCityFileController(ForumCityAct act) {
        adapter = act.getAdapter();
        context = act.getContext();
        listView = act.getListView();
        this.act = act;
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", act.getKey());
        params.put("path_dir", act.getpDir());
        NewsListResultListener resultListener = new NewsListResultListener();
        ActionController.postFile(context, GetAskGovernmentByFile.class, params, resultListener);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {
            HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
            // The sort must come before the index is built, because the index records the first
            // position of each letter in this order; the list is sorted in place.
            Collections.sort(newsList, SelectForumCityActivity.comparator);

            for (int i = 0, size = newsList.size(); i < size; i++) {
                AskGovernment info = newsList.get(i);
                // Each entry's first character is uppercased; getFirstChar must return a non-empty
                // string or substring throws.
                String currentAlpha = info.getFirstChar().substring(0, 1).toUpperCase();

                AskGovernment government = null;
                if (i - 1 >= 0) {
                    government = newsList.get(i - 1);
                }
                String previewStr = "";
                if (government != null) {
                    previewStr = government.getFirstChar().substring(0, 1).toUpperCase();
                }

                // Position 0 is compared with "" and is always recorded; for letters A, A, B the
                // index becomes {A=0, B=2}.
                if (!previewStr.equals(currentAlpha)) {
                    alphaIndexer.put(currentAlpha, i);
                }

            }

            // The index is set before the adapter gets the data, so the alphabet bar matches the
            // rows being shown.
            listView.setAlphabetIndex(alphaIndexer);
            adapter.setData(newsList);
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
            newsList = (ArrayList<AskGovernment>) result.get("news_list_by_file");
            // Empty or missing lists are dropped here, so a failed or empty cache read keeps
            // whatever the list already shows.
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
