/*
 * Downloads a whole newspaper issue for offline reading on a background thread. Each
 * getData(params) call starts a DownLoadThread, which fetches the issue structure for a date at
 * the screen size, saves it with items grouped by row, and then, page by page, downloads the page
 * background, each item's first image, the item's detail JSON and the detail's media images.
 * Progress goes through sendMessage, which writes the code into the history entry at the given
 * position and posts it to the caller's Handler: 1 at start, -100 on lost network or an exception,
 * intermediate counts while running, and 100 at the end. After 100, downloadFinish saves the
 * history list and marks the date as complete in a serialized map shared by all downloads of this
 * class.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zendarex.action.file.SavePaperByFile;
import com.zendarex.action.file.SavePaperHistoryByFile;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.controller.ActionController;
import com.zendarex.entry.Media;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperData;
import com.zendarex.entry.PaperItem;
import com.zendarex.entry.PaperPackageItem;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDownLoadController extends BaseController
{
    private String paperType;

    /**
     * The first two entries are joined as a "WxH" size string in the structure request.
     */
    private int[] metrics;

    /** 新闻详情 */
    private NewsDetailManager detailManager;

    private HttpRequestUtils httpRequest;

    private FragmentActivity context;

    public PaperDownLoadController(PaperFragmentAct act, String type)
    {
        this.context = act.getContext();
        this.paperType = type;
        this.metrics = act.getMetrics();
        this.detailManager = NewsDetailManager.getInstance();
        this.httpRequest = new HttpRequestUtils();
    }

    /**
     * Does nothing; downloads only start through getData(params).
     */
    @Override
    public void getData()
    {

    }

    @Override
    public void getData(Map<String, Object> params)
    {
        // Every call starts a separate thread, so several issues can download at once.
        new DownLoadThread(params).start();
    }

    public class DownLoadThread extends Thread
    {

        private Map<String, Object> map;

        public DownLoadThread(Map<String, Object> map)
        {
            this.map = map;
        }

        @Override
        public void run()
        {
            // The map needs these keys, with position as an Integer; they are read before the try
            // block, so a missing position ends the thread without any message.
            int position = (Integer) map.get("position");
            String date = (String) map.get("date");
            String key = (String) map.get("key");
            String path_dir = (String) map.get("pDir");
            String type = (String) map.get("type");
            String tagId = (String) map.get("tagId");
            Handler handler = (Handler) map.get("handler");

            try
            {
                sendMessage(1, position, handler);
                // Connectivity is rechecked before each page, item and media image; when it is
                // lost the thread sends -100 and returns, so neither 100 nor downloadFinish
                // happens.
                if (!CommonUtils.isNetworkConnected())
                {
                    sendMessage(-100, position, handler);

                }
                else
                {
                    // 1.下载并保存报纸结构数据
                    PaperData dataObj = httpRequest.getPaper(date, metrics[0] + "x" + metrics[1], paperType);
                    if (dataObj != null && dataObj.getData() != null && CheckUtils.isNoEmptyList(dataObj.getData()))
                    {
                        Map<String, Object> paperMap = new HashMap<String, Object>();
                        paperMap.put("type", type);
                        paperMap.put("tag_id", tagId);
                        // The key and directory include the date, and the directory also the paper
                        // type, so each issue is stored separately; PaperFileController reads back
                        // with the same key and path pattern.
                        paperMap.put("key", key + date);
                        paperMap.put("date", date);
                        paperMap.put("path_dir", path_dir + date + paperType);
                        paperMap.put("paper_by_web", packageData(dataObj.getData()));

                        ActionController.postFile(context, SavePaperByFile.class, paperMap, null);

                        int dataSize = dataObj.getData().size();
                        // Half the page count sets the progress steps: with 8 pages item is 4, so
                        // page 0 reports 2 and 3 from its item loop, pages 1 to 5 report 5 to 9,
                        // and 100 follows at the end.
                        int item = dataSize / 2;

                        // The fetch time is recorded under key plus date once the structure is
                        // saved, before any details are fetched.
                        SystemManager.getInstance().setItemNewsInterval(key + date, System.currentTimeMillis());

                        // 2.下载并保存报纸数据和（新闻详情和图片）
                        for (int i = 0; i < dataSize; i++)
                        {
                            if (!CommonUtils.isNetworkConnected())
                            {
                                sendMessage(-100, position, handler);
                                return;
                            }
                            // 下载报纸背景
                            ImageUtils.downLoadImageUrl(dataObj.getData().get(i).getPage_pic(), null);

                            // 得到新闻列表
                            ArrayList<PaperItem> items = dataObj.getData().get(i).getItems();
                            int itemSize = items.size();
                            for (int j = 0; j < itemSize; j++)
                            {
                                String newsId = items.get(j).getId();
                                if (!CommonUtils.isNetworkConnected())
                                {
                                    sendMessage(-100, position, handler);
                                    return;
                                }

                                // 下载返回的第一张图片
                                if (CheckUtils.isNoEmptyList(items.get(j).getImage())
                                        && CheckUtils.isNoEmptyStr(items.get(j).getImage().get(0)))
                                {
                                    ImageUtils.downLoadImageUrl(items.get(j).getImage().get(0), null);
                                }

                                // 下载和保存详情
                                String detailData = detailManager
                                        .getNewsJson(newsId, paperType, "0", tagId);

                                // The raw JSON is saved before it is parsed, so an item whose
                                // detail fails to parse or comes back null is still stored but
                                // skips its media, its downloaded mark and its progress message.
                                detailManager.saveNewsDetailJson(detailData, newsId);

                                NewsDetail detail = null;

                                try
                                {
                                    detail = detailManager.getNewsDetailObj(detailData);
                                    if (detail == null)
                                    {
                                        continue;
                                    }
                                }
                                catch (Exception e)
                                {
                                    continue;
                                }

                                List<Media> mediaList = detail.getMedias();

                                // 下载详情图片
                                if (CheckUtils.isNoEmptyList(mediaList))
                                {
                                    int size = mediaList.size();
                                    for (int k = 0; k < size; k++)
                                    {
                                        Media media = mediaList.get(k);
                                        String img = media.getImg_url();
                                        if (CheckUtils.isNoEmptyStr(img))
                                        {
                                            if (!CommonUtils.isNetworkConnected())
                                            {
                                                sendMessage(-100, position, handler);
                                                return;
                                            }

                                            // Detail images are stored with the news id, while
                                            // page backgrounds and list images pass null.
                                            ImageUtils.downLoadImageUrl(img, newsId);
                                        }
                                    }
                                }

                                if (detail != null)
                                {
                                    NewsDetailManager.getInstance().savePaperDownlloadDetail(detail.getId());
                                }

                                // Progress from inside the item loop is sent only on the first
                                // page and only for item indexes from 2 up to item minus 1.
                                if (i == 0 && j < item && j > 1)
                                {
                                    sendMessage(j, position, handler);
                                }
                            }

                            if (i < 6 && i > 0)
                            {
                                sendMessage(item + i, position, handler);
                            }
                        }
                    }
                    // Reached also when the structure is null or empty, so 100 is sent and
                    // downloadFinish runs even though nothing was saved.
                    sendMessage(100, position, handler);

                    downloadFinish(map);
                }
            }
            catch (Exception e)
            {
                // Other exceptions are swallowed. A final -100 code is sent so the caller always
                // receives an end state.
                sendMessage(-100, position, handler);
            }
        }

        /**
         * Pairs each item with the next one when both share a row number, at most two per package,
         * and skips the partner: rows 1,1,2,3,3,3 become packages [1,1], [2], [3,3], [3]. The
         * papers are changed in place and the same list is returned.
         */
        private ArrayList<Paper> packageData(ArrayList<Paper> data)
        {
            for (Paper paper : data)
            {
                if (paper != null && CheckUtils.isNoEmptyList(paper.getItems()))
                {
                    ArrayList<PaperPackageItem> packageItems = new ArrayList<PaperPackageItem>();
                    for (int i = 0; i < paper.getItems().size(); i++)
                    {
                        PaperPackageItem packageItem = new PaperPackageItem();
                        ArrayList<PaperItem> list = new ArrayList<PaperItem>();
                        list.add(paper.getItems().get(i));
                        if (i < paper.getItems().size() - 1
                                && paper.getItems().get(i).getRow_num()
                                        .equals(paper.getItems().get(i + 1).getRow_num()))
                        {
                            list.add(paper.getItems().get(i + 1));
                            i++;
                        }
                        packageItem.setList(list);
                        packageItems.add(packageItem);
                    }
                    paper.setPackageItems(packageItems);
                }
            }
            return data;
        }

        /**
         * Saves the current history list, then, under a lock on the class, reads the serialized
         * date-to-status map, creates it if absent, sets this date to "100" and writes it back;
         * the lock keeps two finishing threads from overwriting each other's entries.
         */
        @SuppressWarnings("unchecked")
        private void downloadFinish(Map<String, Object> map)
        {
            if (map != null)
            {
                try
                {
                    String key = (String) map.get("key");
                    String path = (String) map.get("pDir");
                    String date = (String) map.get("date");

                    Map<String, Object> paperDateMap = new HashMap<String, Object>();

                    paperDateMap.put("key", key);
                    paperDateMap.put("path_dir", path + "_history" + paperType);
                    paperDateMap.put("paper_history_web", SystemManager.getInstance().getHistoryList(paperType));

                    ActionController.postFile(context, SavePaperHistoryByFile.class, paperDateMap, null);

                    synchronized (PaperDownLoadController.class)
                    {
                    String url = FileUtils.getFileUrl(path + "_history_down" + paperType, key);
                    Map<String, String> downs = (HashMap<String, String>) FileUtils.unserializeObject(url);

                    if (downs == null)
                    {
                        downs = new HashMap<String, String>();
                    }

                    // The map keys use the date converted from yyyy-MM-dd to yyyyMMdd, the format
                    // the history entries carry.
                    String dateKey = CommonUtils.getFormatDate(date, "yyyy-MM-dd", "yyyyMMdd");
                    downs.put(dateKey, "100");
                    FileUtils.serializeObject(url, downs);
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Writes the code as a string into the history entry at position before posting, so the stored
     * entry shows the latest state; what and obj carry the same code and arg1 the position. The
     * position must index the history list for paperType, and handler must be non-null.
     */
    private void sendMessage(int w, int position, Handler handler)
    {
        SystemManager.getInstance().getHistoryList(paperType).get(position).setDownLoad(w + "");
        Message msg = handler.obtainMessage();
        msg.obj = w + "";
        msg.what = w;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
}
