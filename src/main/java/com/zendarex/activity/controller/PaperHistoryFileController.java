/*
 * Shows the paper's history date grid in a dialog and refreshes it from three sources in turn.
 * getData first binds the in-memory list from SystemManager, if there is one, then reads the saved
 * history file through GetPaperHistoryByFile. When the file yields dates, the listener rebinds the
 * grid, updates SystemManager and asks PaperHistroyWebController for the network list. A failed
 * read goes straight to the network. Each stage rebinds the same adapter and shows the same dialog
 * taken from the activity.
 */
package com.zendarex.activity.controller;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zendarex.action.file.GetPaperHistoryByFile;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.adapter.PageGridAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.base.App;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 版面浏览 - 更多-日期控制类-处理历史日期文件功能
 */
public class PaperHistoryFileController extends BaseController {
    private PaperFragmentAct act;
    private Dialog dlg;
    private LinearLayout dlgLayout;
    private GridView gridView;
    private PageGridAdapter gAdapter;
    private ArrayList<PaperHistory> dateList;
    private FragmentActivity context;
    private PaperFragment fragment;
    /**
     * Created on the first refresh and reused for later calls.
     */
    private PaperHistroyWebController controller;
    private String date;
    private String type;

    public PaperHistoryFileController(PaperFragmentAct act, String type) {
        this.act = act;
        this.type = type;
    }

    @Override
    public void getData() {
        dlg = act.getDlg();
        dlgLayout = act.getDlgLayout();
        gridView = act.getGridView();
        gAdapter = act.getgAdapter();
        // 从缓存中获取历史版面列表
        dateList = SystemManager.getInstance().getHistoryList(type);
        // Showing the cached list first gives the dialog content before the file read completes.
        if (CheckUtils.isNoEmptyList(dateList)) {
            showListView();
        }
        context = act.getContext();
        fragment = act.getFragment();
        // 获取当前日期
        date = CommonUtils.getCurrentDate();
        String key = fragment.getKey();
        final ShowNewsResultListener resultListener = new ShowNewsResultListener();
        Map<String, Object> params = new HashMap<String, Object>();
        // 缓存文件名
        params.put("key", key);
        // 获取版面缓存文件
        params.put("path_dir", fragment.getpDir() + PaperHistoryController.HISTORY + type);
        new GetPaperHistoryByFile().execute(context, params, resultListener);
    }

    @Override
    public void getData(final Map<String, Object> params) {
    }

    /**
     * 根据网络或缓存文件中的历史数据，绑定数据到listview上
     */
    private void showListView() {
        // Requires a non-null dateList; both callers check for an empty list first.
        int size = dateList.size();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // 其中Flag位表示数据是否完全下载
        for (int i = 0; i < size; i++) {
            String date = dateList.get(i).getDate();
            String isDownLoad = dateList.get(i).isDownLoad();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("date", date);
            map.put("download", isDownLoad);
            // The "d" entry repeats the date, matching the third of the three keys set on the
            // adapter below.
            map.put("d", dateList.get(i).getDate());
            list.add(map);
        }
        // 版面日历 背景色
        StyleManager.getInstance().setItemDividBackground(gridView);
        gridView.setNumColumns(2);
        // 获取当前选中日期的序号
        int pageId = App.getInstance().getDatePage(type);
        gAdapter.setFlag(1);
        gAdapter.setItems(list);
        gAdapter.setKeys(new String[]{"date", "download", "d"});
        gAdapter.setSelectedPageId(pageId);
        gAdapter.notifyDataSetChanged();
        dlg.show();
    }

    /**
     * 调用 {@link PaperHistroyWebController#getData} 从网络获取数据
     */
    private void getRefreshData() {
        if (controller == null) {
            controller = new PaperHistroyWebController();
        }
        controller.getData(act);
    }

    /**
     * 处理从缓存文件读取到的历史日期列表
     */
    class ShowNewsResultListener implements IResultListener {
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {
            dateList = (ArrayList<PaperHistory>) result.get("paper_history_file");
            // An empty file list stops here without a network refresh; only onFail and a non-empty
            // list lead to getRefreshData.
            if (!CheckUtils.isEmptyList(dateList)) {
                showListView();
                SystemManager.getInstance().setHistoryList(dateList, type);
                CommonUtils.getFormatDate(dateList.get(0).getDate(), "yyyyMMdd",
                        "yyyy-MM-dd");
                // Runs after the file list is shown, so the network list, when it arrives,
                // replaces it in the same dialog.
                getRefreshData();
            }
        }

        @Override
        public void onFail(int statusCode) {
            getRefreshData();
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
