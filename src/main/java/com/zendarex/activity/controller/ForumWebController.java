/*
 * Fetches the government list for SelectForumActivity from the web, caches it and shows it in the
 * adapter. getData sets type from whether the activity's temp entry is a local government and sets
 * tag_id from the activity's fid. On success the listener hides progress, saves the result through
 * SaveAskGovernmentByFile, stores the fetch time under the cache key and fills the adapter; on
 * failure it hides progress and shows an error toast.
 */
package com.zendarex.activity.controller;

import android.widget.Toast;

import com.zendarex.action.file.SaveAskGovernmentByFile;
import com.zendarex.action.web.GetForumByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.ForumAdapter;
import com.zendarex.activity.ui.SelectForumActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskGovernment;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumWebController {

    private ForumAdapter adapter;
    private SelectForumActivity context;
    private ArrayList<AskGovernment> newsList;

    public ForumWebController(SelectForumActivity context) {
        this.context = context;
        adapter = context.getAdapter();
    }

    public void getData() {
        // getTemp must return a non-null object here, or this line throws before any request is
        // made.
        boolean isGov = context.getTemp().getIsLocalGov();
        Map<String, Object> params = new HashMap<String, Object>();
        // The flag is sent as the string "true" or "false", matching the fixed "true" used by
        // ForumCityWebController.
        params.put("type", isGov ? "true" : "false");
        params.put("tag_id", context.getFid());
        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetForumByWeb.class, params, resultListener);
    }

    private void saveData(Map<String, Object> result) {
        // The fetched result map is reused as the save request, so it carries the list along with
        // the cache key and directory.
        result.put("key", context.getKey());
        result.put("path_dir", context.getpDir());
        ActionController.postFile(context, SaveAskGovernmentByFile.class, result, null);
        // The current time stored under the cache key marks when this list was last fetched.
        PreferenceUtils.saveLongPreference(context.getKey(), System.currentTimeMillis(), context);
    }

    private void showView() {
        // A missing or empty list leaves the adapter's current rows.
        if (!CheckUtils.isEmptyList(newsList)) {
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
            // saveData runs even when the list is missing or empty.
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
