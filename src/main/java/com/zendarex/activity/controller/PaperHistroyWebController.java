/*
 * Fetches the history date list from the network, saves it and shows it in the activity's date
 * dialog. getData captures the dialog, grid and adapter from the activity and starts
 * GetPaperHistoryByWeb with its listener. On a non-empty result the listener stores the list in
 * newsList. saveData then merges download flags, writes the list to file and registers it with
 * SystemManager, and showListView binds it to the grid. A failed request only shows a toast.
 */
package com.zendarex.activity.controller;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendarex.action.file.SavePaperHistoryByFile;
import com.zendarex.action.web.GetPaperHistoryByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.adapter.PageGridAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与版面相关网络数据获取类 {@link PaperHistoryFileController}
 */
public class PaperHistroyWebController {
    /**
     * Shared by the listener, saveData and showListView. It is set only in onFinish, so both
     * helpers depend on being called after it.
     */
    private ArrayList<PaperHistory> newsList;
    private PaperFragment fragment;
    private FragmentActivity context;
    private Dialog dlg;
    private LinearLayout dlgLayout;
    private GridView gridView;
    private PageGridAdapter gAdapter;
    private PaperFragmentAct act;

    /**
     * 获取日期历史列表
     *
     * @param act
     */
    public void getData(PaperFragmentAct act) {
        dlg = act.getDlg();
        dlgLayout = act.getDlgLayout();
        gridView = act.getGridView();
        gAdapter = act.getgAdapter();
        context = act.getContext();
        this.act = act;
        fragment = act.getFragment();
        final ShowHistoryResultListener resultListener = new ShowHistoryResultListener();
        // No request parameters are passed; the list comes back in the result map under
        // "paper_history_web".
        new GetPaperHistoryByWeb().execute(context, null, resultListener);
    }

    /**
     * 将历史版面列表保存到文件中
     *
     * @param result
     */
    private void saveData(Map<String, Object> result) {
        String key = fragment.getKey();
        // The status map lives under pDir plus HISTORY_DOWN plus the fragment's paper type, and
        // the fragment key names the file.
        String newsPath = FileUtils.getFileUrl(fragment.getpDir() + PaperHistoryController.HISTORY_DOWN + fragment.getPaperType(), key);
        // The stored object must be a HashMap. Null means no statuses were saved, and the list
        // keeps its defaults.
        Map<String, String> downs = (HashMap<String, String>) FileUtils
                .unserializeObject(newsPath);
        if (downs != null) {
            int size = newsList.size();
            for (int i = 0; i < size; i++) {
                String downStr = downs.get(newsList.get(i).getDate());
                if (CheckUtils.isNoEmptyStr(downStr)) {
                    // Only the exact value "100" is copied: a stored "100" sets the entry's
                    // download flag, while any other value is ignored.
                    if ("100".equals(downStr)) {
                        newsList.get(i).setDownLoad(downStr);
                    }
                }
            }
        }
        // The result map is reused as the save request, gaining the key and the HISTORY directory
        // that PaperHistoryFileController reads.
        result.put("key", key);
        result.put("path_dir", fragment.getpDir() + PaperHistoryController.HISTORY + fragment.getPaperType());
        ActionController.postFile(context, SavePaperHistoryByFile.class, result, null);
        // 加入全局管理
        SystemManager.getInstance().setHistoryList(newsList,fragment.getPaperType());

    }

    /**
     * 将历史日期列表绑定到日历并显示对话框
     */
    private void showListView() {
        int size = newsList.size();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // 其中Flag位表示数据是否完全下载
        for (int i = 0; i < size; i++) {
            String date = newsList.get(i).getDate();
            String isDownLoad = newsList.get(i).isDownLoad();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("date", date);
            map.put("download", isDownLoad);
            map.put("d", newsList.get(i).getDate());
            list.add(map);
        }
        // Uses the same binding as PaperHistoryFileController's grid: two columns, three keys and
        // the stored selected date index.
        gridView.setNumColumns(2);
        // 获取当前日期
        int pageId = App.getInstance().getDatePage(fragment.getPaperType());
        gAdapter.setFlag(1);
        gAdapter.setItems(list);
        gAdapter.setKeys(new String[]{"date", "download", "d"});
        gAdapter.setSelectedPageId(pageId);
        gAdapter.notifyDataSetChanged();
        dlg.show();
    }

    /**
     * 处理从网络获取到的历史日期列表
     */
    class ShowHistoryResultListener implements IResultListener {
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {
            newsList = (ArrayList<PaperHistory>) result.get("paper_history_web");
            if (!CheckUtils.isEmptyList(newsList)) {
                // saveData merges the download flags first, so the dialog shows them.
                saveData(result);
                showListView();
            }
        }

        public void onFail(int statusCode) {
            // A network error shows the network message; any other status, including empty data,
            // shows the no-data message.
            if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
