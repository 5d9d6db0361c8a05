/*
 * Loads the pages of one paper issue from the network and shows them in either a pull-to-refresh
 * list or a vertical image pager. getData picks the issue date from the history list, records it
 * in App, and starts GetPaperByWeb with a cache key, a directory and the last request time. The
 * listener saves non-empty results through saveData and registers them with SystemManager. It then
 * updates the view for the mode captured in flag. The display helpers re-read the mode from App,
 * so they draw nothing if it changed since the request.
 */
package com.zendarex.activity.controller;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.action.file.SavePaperByFile;
import com.zendarex.action.web.GetPaperByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.adapter.PaperListMergeAdapter;
import com.zendarex.activity.adapter.VerticalAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.widget.VerticalViewPager;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ‘版面’获取数据并更新UI控制类
 */
public class PaperWebController extends BaseController {

    private PaperFragmentAct act;
    // listView显示对应的adapter
    private PaperListMergeAdapter adapter;
    // 记录上下文
    private FragmentActivity context;
    private PullToRefreshListView pullToRefreshListView;
    private VerticalViewPager pager;
    // 记录listView页面显示模式、图片显示模式
    // 0表示 listView的显示模式 1表示图片的显示模式
    private int flag;
    private TextView selectNum;
    private ArrayList<Paper> newsList;
    // 表示当前页面
    private PaperFragment fragment;
    private String type;
    // 历史日期列表
    private ArrayList<PaperHistory> historyList;

    /**
     * type selects the per-paper state in App, in SystemManager and in the file paths below.
     */
    public PaperWebController(PaperFragmentAct act, String type) {
        this.act = act;
        this.type = type;
    }

    @Override
    public void getData() {
        adapter = act.getAdapter();
        context = act.getContext();
        pullToRefreshListView = act.getmListView();
        pager = act.getVerticalPager();
        selectNum = act.getSelectNum();
        fragment = act.getFragment();
        flag = App.getInstance().getPaperFlag(type);
        String date;
        historyList = SystemManager.getInstance().getHistoryList(type);
        // 获取当前选中日期
        if (CheckUtils.isEmptyList(historyList)) {
            // 说明应用初始加载时，还未及时获取到版面的历史数据列表
            date = App.getInstance().getDate();
        } else {
            // pageId must be a valid index into historyList. The stored date is converted from
            // yyyyMMdd to yyyy-MM-dd before use.
            int pageId = App.getInstance().getDatePage(type);
            date = CommonUtils.getFormatDate(historyList.get(pageId).getDate(), "yyyyMMdd",
                    "yyyy-MM-dd");
        }
        // saveData reads the date carried in the request's result, so a date changed in between
        // does not affect the save.
        App.getInstance().setDate(date);
        int[] metrics = act.getMetrics();
        String key = fragment.getKey();
        act.setPageNum(0);
        // The last request time is stored per fragment key, date and type, and defaults to "0"
        // when none is saved. For example, key "k", date "d" and type "t" read the preference
        // "kdt".
        String timestamp = PreferenceUtils.getStringPreference(key + date + type, "0", context);
        final ShowPaperResultListener resultListener = new ShowPaperResultListener();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", fragment.getType());
        params.put("tag_id", fragment.getCategoryid());
        params.put("time_request", timestamp);
        // The cache key joins the fragment key and the date, while the directory adds the type.
        // With the values above these are "kd" and pDir followed by "dt".
        params.put("key", key + date);
        params.put("date", date);
        params.put("path_dir", fragment.getpDir() + date + type);
        params.put("metrics", metrics);
        new GetPaperByWeb(type).execute(context, params, resultListener);
    }

    @Override
    public void getData(Map<String, Object> params) {
    }

    /**
     * Rebuilds the key, directory and category fields from the date the request carried and hands
     * the map to SavePaperByFile. It then records the current time under key plus date plus type,
     * the same string getData uses as the preference name.
     */
    private void saveData(Map<String, Object> result) {
        String date = (String) result.get("date");
        result.put("type", fragment.getType());
        result.put("tag_id", fragment.getCategoryid());
        result.put("key", fragment.getKey() + date);
        result.put("date", date);
        result.put("path_dir", fragment.getpDir() + date + type);
        ActionController.postFile(context, SavePaperByFile.class, result, null);
        String mKey = (String) result.get("key");
        SystemManager.getInstance().setItemNewsInterval(mKey + type, System.currentTimeMillis());
    }

    /**
     * 处理listView数据
     */
    private void showListView() {
        // Checks the current mode rather than flag, so a mode switch during the request skips the
        // list update.
        if (App.getInstance().getPaperFlag(type) == 0) {
            adapter.setData(newsList);
        }
    }

    /**
     * 处理图片浏览模式数据
     */
    private void showImageView(String mDate) {
        if (App.getInstance().getPaperFlag(type) == 1) {
            int position = App.getInstance().getPaperPage(type);
            // A stored page index past the end of the new list leaves the pager as it was.
            if (position < newsList.size()) {
                fragment.setSelectNum(selectNum, newsList.get(position).getPage_num());
                // 将新闻列表传递给viewPagerAdapter ，用于更新视图
                VerticalAdapter verticalAdapter = new VerticalAdapter(act);
                verticalAdapter.setImages(newsList, fragment.getCategoryid());
                pager.setAdapter(verticalAdapter);
                // 设置viewPager的当前页
                pager.setCurrentItem(position);
                // Remembers the date whose pages the pager now shows.
                act.setLastDate(mDate);
            }
        }
    }

    /**
     * 处理从网络获取到的版面数据
     */
    class ShowPaperResultListener implements IResultListener {
        public void onStart() {
            // In list mode a set refresh flag is cleared to mark that a fetch is running; onFinish
            // and onFail set it back.
            if (flag == 0) {
                if (fragment.isRefreshFlag()) {
                    // 标识当前正在从网络获取数据
                    fragment.setRefreshFlag(false);
                }
            }
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {
            newsList = (ArrayList<Paper>) result.get("paper_by_web");
            // Empty results are neither saved nor registered, so SystemManager keeps whatever list
            // it held before.
            if (CheckUtils.isNoEmptyList(newsList)) {
                saveData(result);
                // 加入全局管理
                SystemManager.getInstance().setPaperList(newsList, type);
            }
            MLog.i("onFinish flag=" + flag);
            /* 不同模式下在获取数据成功后，执行不同代码 */
            // 列表模式
            if (flag == 0) {
                // In list mode the refresh animation ends on each result, whether or not data came
                // back.
                pullToRefreshListView.onRefreshComplete();
                fragment.setRefreshFlag(true);
                String s = (String) result.get("tag_id");
                String currenttag = ChannelDataUtils.getInstance().getCurrentTagId();
                if (CheckUtils.isNoEmptyList(newsList)) {
                    showListView();
                } else {
                    // Empty data reuses onFail for cleanup. Because only a network error status
                    // shows a toast there, an empty list shows no message.
                    onFail(ActionConstants.SHOW_DATA_EMPTY);
                }
                // 图片浏览模式
            } else {
                String s = (String) result.get("tag_id");
                String mDate = (String) result.get("date");
                String currenttag = ChannelDataUtils.getInstance().getCurrentTagId();
                if (!CheckUtils.isEmptyList(newsList)) {
                    // Image mode ignores empty results, and the pager keeps its previous adapter.
                    showImageView(mDate);
                }
            }
        }

        public void onFail(int statusCode) {
            // 如果为0，表示采用的方式为listView展示方式，更新刷新前样式、刷新标志位
            if (flag == 0) {
                pullToRefreshListView.onRefreshComplete();
                fragment.setRefreshFlag(true);
            }
            // Other status codes only complete the refresh, without a message.
            if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
