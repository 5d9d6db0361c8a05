/*
 * Fetches the full government list from the web, caches it and shows it in an alphabet-indexed
 * list. getData always sends the fixed parameters type "true" and tag_id "0" to GetForumByWeb. The
 * listener shows progress on start and hides it on both finish and failure. On success it saves
 * the result through SaveAskGovernmentByFile, stores the fetch time under the cache key and runs
 * showView. showView uses the same sort-and-index steps as ForumCityFileController, so fresh and
 * cached lists are indexed the same way.
 */
package com.zendarex.activity.controller;

import android.widget.Toast;

import com.zendarex.action.file.SaveAskGovernmentByFile;
import com.zendarex.action.web.GetForumByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.ForumCityAct;
import com.zendarex.activity.adapter.CityAdapter;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.activity.widget.AlphabetListView;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForumCityWebController {

    private CityAdapter adapter;
    private SelectForumCityActivity context;
    private AlphabetListView listView;
    private ForumCityAct act;
    private ArrayList<AskGovernment> newsList;

    public ForumCityWebController(ForumCityAct act) {
        this.act = act;
        adapter = act.getAdapter();
        context = act.getContext();
        listView = act.getListView();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both values are sent as strings, not as a boolean and an integer.
        params.put("type", "true");
        params.put("tag_id", "0");
        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetForumByWeb.class, params, resultListener);
    }

    private void saveData(Map<String, Object> result) {
        // The fetched result map is reused as the save request, so it carries the list along with
        // the cache key and directory.
        result.put("key", act.getKey());
        result.put("path_dir", act.getpDir());
        ActionController.postFile(context, SaveAskGovernmentByFile.class, result, null);
        // The current time stored under the cache key marks when this list was last fetched from
        // the web.
        PreferenceUtils.saveLongPreference(act.getKey(), System.currentTimeMillis(), context);
    }

    private void showView() {
        if (!CheckUtils.isEmptyList(newsList)) {
            HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
            // The list is sorted in place with the activity's comparator, so each letter's entries
            // are contiguous before the index is built.
            Collections.sort(newsList, SelectForumCityActivity.comparator);

            for (int i = 0, size = newsList.size(); i < size; i++) {
                AskGovernment info = newsList.get(i);
                String currentAlpha = info.getFirstChar().substring(0, 1).toUpperCase();

                AskGovernment government = null;
                if (i - 1 >= 0) {
                    government = newsList.get(i - 1);
                }
                String previewStr = "";
                if (government != null) {
                    previewStr = government.getFirstChar().substring(0, 1).toUpperCase();
                }

                // An entry is recorded only when its letter differs from the previous one's; for
                // B, C, C the index becomes {B=0, C=1}.
                if (!previewStr.equals(currentAlpha)) {
                    alphaIndexer.put(currentAlpha, i);
                }

            }

            // The index is given to the list view before the adapter is refreshed, so the alphabet
            // bar and the rows agree.
            listView.setAlphabetIndex(alphaIndexer);
            adapter.setData(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
            context.showProgress();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            context.hideProgress();
            // saveData runs even when the list is missing or empty, and showView then skips the
            // display.
            newsList = (ArrayList<AskGovernment>) result.get("news_list_by_web");
            saveData(result);
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            context.hideProgress();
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
