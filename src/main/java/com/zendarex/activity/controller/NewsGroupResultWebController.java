/*
 * Loads the first page of a news list from the web and replaces what the list shows. getData reads
 * the list view, adapter and query values from the fragment and sends, along with them, the
 * timestamp of the last successful response stored in preferences under the list's key. On success
 * the listener keeps a copy of the news list plus an Org object, stores the new response timestamp
 * under the same key, refills the adapter and scrolls to the top, then saves the result to file
 * with the fetch time recorded. The fragment's refresh flag is cleared when a request starts and
 * set again on finish or failure, and isHasMoreData switches the pull modes and end footer.
 */
package com.zendarex.activity.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.zendarex.action.file.SaveNewsGroupResultByFile;
import com.zendarex.action.web.GetNewsGroupResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.base.App;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Org;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NewsGroupResultWebController extends BaseListController
{

    private Activity context;

    private PullToRefreshListView listview;

    private ArrayList<NewsGroup> newsList;

    private Org orgs;

    private NewsSingleItemAdapter adapter;

    private String key;

    private String pDir;

    boolean canStartMas = true;

    public NewsGroupResultWebController(BaseListFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * time_request falls back to "0" when nothing was stored under key; after each successful load
     * onFinish overwrites it with the server's time_response.
     */
    private Map<String, Object> getParams(String categoryid, String categorytype, String systype, String sinceid,
            String maxid)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time_request", PreferenceUtils.getStringPreference(key, "0", App.getInstance()));
        map.put("key", key);
        map.put("path_dir", pDir);
        map.put("categoryid", categoryid);
        map.put("categorytype", categorytype);
        map.put("systype", systype);
        map.put("maxid", maxid);
        map.put("sinceid", sinceid);
        return map;
    }

    @Override
    public void getData()
    {
        if (fragment instanceof NewsFragment)
        {
            fragment.getNormalDataCount();
        }
        listview = fragment.getListView();
        // When the fragment disallows refreshing, pulling is limited to the top edge;
        // isHasMoreData may widen it to both edges once a reply arrives.
        if (!fragment.isCanRefresh())
        {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter = (NewsSingleItemAdapter) fragment.getAdapter();
        context = fragment.getActivity();
        pDir = fragment.getpDir();
        key = fragment.getKey();

        String categoryid = fragment.getCategoryid();
        String categorytype = fragment.getCategorytype();
        String systype = fragment.getSystype();
        String sinceid = fragment.getSinceid();
        // The first page is requested with an empty max id; the more controller takes it from the
        // adapter instead.
        String maxid = "";
        Map<String, Object> params = getParams(categoryid, categorytype, systype, sinceid, maxid);
        // Only these three systype values set the refresh-local-by-web flag; other types leave it
        // as it was.
        if ("publiccms".equals(fragment.getSystype()) || "gov".equals(fragment.getSystype())
                || "media".equals(fragment.getSystype()))
        {
            SystemManager.getInstance().setRefreshLocalByWeb(true);
        }
        ResultListener resultListener = new ResultListener();
        GetNewsGroupResultByWeb action = new GetNewsGroupResultByWeb();
        action.execute(context, params, resultListener);
    }

    /**
     * Records the current time as the fetch time under the key carried in the result, marks the
     * save as a first page, and skips the file write when no activity is held.
     */
    private void saveData(Map<String, Object> result)
    {
        String mKey = (String) result.get("key");
        SystemManager.getInstance().setItemNewsInterval(mKey, System.currentTimeMillis());
        result.put("isMore", false);
        if (context != null)
        {
            SaveNewsGroupResultByFile action = new SaveNewsGroupResultByFile();
            action.execute(context, result, null);
        }
    }

    /** 显示数据 */
    private void showView()
    {
        // Reset before registering the listener so the next layout pass can clear it again.
        canStartMas = true;

        listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                // The listener unregisters itself so it runs for a single layout pass per showView
                // call.
                listview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (canStartMas)
                {
                    canStartMas = false;
                }
            }
        });

        // Replaces the adapter's whole list, unlike the more controller which appends, then jumps
        // back to the first row.
        adapter.setNewsGroups(newsList);
        adapter.setOrgs(orgs);
        adapter.notifyDataSetChanged();
        listview.setSelection(0);
    }

    /**
     * Returns a new list holding the same element references; a null input yields null, which
     * onFinish then treats as an empty list.
     */
    public ArrayList<NewsGroup> getNewsGroupListFromResult(ArrayList<NewsGroup> copyFrom)
    {
        ArrayList<NewsGroup> reults = null;
        if (copyFrom != null)
        {
            reults = new ArrayList<NewsGroup>(copyFrom);
            Collections.copy(reults, copyFrom);
        }
        return reults;

    }

    class ResultListener implements IResultListener
    {

        @Override
        public void onStart()
        {
            // Cleared while the request is in flight; onFinish and onFail both set it back to
            // true.
            if (fragment.isRefreshFlag())
            {
                fragment.setRefreshFlag(false);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result)
        {
            newsList = getNewsGroupListFromResult((ArrayList<NewsGroup>) result.get("data"));
            orgs = (Org) result.get("data2");

            listview.onRefreshComplete();

            fragment.setRefreshFlag(true);

            // Only counts as no data when the list is empty and there is no Org as well; either
            // one alone is enough to show the view.
            if (CheckUtils.isEmptyList(newsList) && orgs == null)
            {
                // 为空说明没有数据
                onFail(1);
            }
            else
            {
                String responseTimestamp = (String) result.get("time_response");
                MLog.i("responseTimestamp=" + responseTimestamp);
                // Saved before the view is shown, so the next getParams sends this response's
                // timestamp as time_request.
                PreferenceUtils.saveStringPreference(key, responseTimestamp, App.getInstance());
                showView();
                if (CheckUtils.isNoEmptyStr(pDir))
                {
                    saveData(result);
                }
            }
        }

        @Override
        public void onFail(int statusCode)
        {
             // The Handler binds to the calling thread's looper and stops the refresh indicator
             // 100 ms later instead of right away.
             Handler handler=new Handler();
             handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    listview.onRefreshComplete();
                }
            }, 100);
            // Toasts are skipped when no activity is held; codes other than -99, 1 and 2 show
            // nothing.
            switch (statusCode)
            {
            case -99:
                if (context != null)
                {
                    ToastUtils.show(context.getString(R.string.error_web_notify_text));
                }
                break;
            case 1:
            case 2:
                if (context != null)
                {
                    ToastUtils.show(context.getString(R.string.no_data_notify_text));
                }
                break;
            }
            fragment.setRefreshFlag(true);
        }

        @Override
        public void isHasMoreData(boolean hasMore)
        {
            // With more data, pulling works at both edges and the end footer is taken off; without
            // it, pulling goes back to the top only and the footer is removed then re-added so it
            // sits there once.
            if (hasMore)
            {
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                listview.showAddMoreView();
                listview.getListView().removeFooterView(fragment.getFooter_layout());
            }
            else
            {
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listview.hideAddMoreView();
                listview.getListView().removeFooterView(fragment.getFooter_layout());
                listview.getListView().addFooterView(fragment.getFooter_layout());
            }
        }
    }
}
