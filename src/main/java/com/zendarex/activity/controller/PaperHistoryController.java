/*
 * Fetches the list of past paper dates from the network on a new background thread and saves it
 * locally. getData starts the request. On a zero error code it hands the list to the inner
 * listener, whose onFinish stores it in newsList and calls saveData. saveData marks dates recorded
 * as fully downloaded, posts the list to a file-save action and registers it with SystemManager.
 * context must be set by getData before saveData runs.
 */
package com.zendarex.activity.controller;

import android.content.Context;

import com.zendarex.action.file.SavePaperHistoryByFile;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistory;
import com.zendarex.entry.PaperHistoryData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期历史数据的获取与保存，从网络获取历史数据，并存储到本地
 */
public class PaperHistoryController {
    /**
     * Suffix for the directory that holds the saved date list; the other controllers build the
     * same path with it.
     */
    public static final String HISTORY = "_history";
    /**
     * Suffix for the directory that holds the per-date download status map read in saveData.
     */
    public static final String HISTORY_DOWN = "_history_down";
    private ArrayList<PaperHistory> newsList;
    private Context context;

    /**
     * 从网络获取历史纪录数据（日期列表）
     *
     * @param context
     */
    public void getData(final Context context) {
        // 获取历史版面纪录
        this.context = context;
        final ShowNewsResultListener resultListener = new ShowNewsResultListener();
        // Only a failure while creating or starting the thread reaches onFail here, because code
        // inside run() executes on the new thread. A null response, a null result or a non-zero
        // error code ends the request with no callback at all.
        try {
            new Thread() {
                @Override
                public void run() {
                    HttpRequestUtils httpRequest = new HttpRequestUtils();
                    PaperHistoryData data = httpRequest.getPaperHistory(App.getInstance().getPaperType());
                    if (data != null) {
                        if (data.getResult() != null) {
                            if (data.getResult().getErrorCode() == 0) {
                                List<PaperHistory> imageList = data.getData();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("paper_history_web", imageList);
                                // onFinish runs on this background thread, so saveData and its
                                // file and SystemManager calls run there too.
                                resultListener.onFinish(map);
                            }
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
        }
    }

    /**
     * 将历史日期列表，存储到本地文件中
     *
     * @param result
     */
    private void saveData(Map<String, Object> result) {
        // A ClassCastException from the map cast is swallowed, which skips both the file save and
        // the SystemManager update.
        try {
            // 存储’日期-已下载‘ 数据
            String newsPath = FileUtils.getFileUrl("pDir17" + HISTORY_DOWN + App.getInstance().getPaperType(), "tagId17");
            // The file holds a map from date string to download status. It is null when nothing
            // was stored, and then no flags are merged.
            Map<String, String> downs = (Map<String, String>) FileUtils.unserializeObject(newsPath);
            if (downs != null) {
                int size = newsList.size();
                for (int i = 0; i < size; i++) {
                    String downStr = downs.get(newsList.get(i).getDate());
                    if (CheckUtils.isNoEmptyStr(downStr)) {
                        // Only the exact value "100" marks a date: a stored "100" is copied onto
                        // the entry, while "50" or an empty string leaves the entry's default.
                        if ("100".equals(downStr)) {
                            newsList.get(i).setDownLoad(downStr);
                        }
                    }
                }
            }
            // The save action gets the key and HISTORY directory that PaperHistoryFileController
            // later reads back.
            result.put("key", "tagId17");
            result.put("path_dir", "pDir17" + HISTORY + App.getInstance().getPaperType());
            ActionController.postFile(context, SavePaperHistoryByFile.class, result, null);
            // 加入全局管理
            SystemManager.getInstance().setHistoryList(newsList, App.getInstance().getPaperType());
        } catch (ClassCastException e) {

        }

    }

    /**
     * 处理从网络获取到的历史日期列表
     */
    class ShowNewsResultListener implements IResultListener {
        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result) {

            // An empty or null list stops here, so nothing is saved.
            newsList = (ArrayList<PaperHistory>) result.get("paper_history_web");
            if (!CheckUtils.isEmptyList(newsList)) {
                saveData(result);
            }
        }

        public void onFail(int statusCode) {
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
