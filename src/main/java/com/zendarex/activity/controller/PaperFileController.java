/*
 * Loads a saved newspaper issue from file and shows it either as a list or as a vertical image
 * pager. getData picks the date, taking it from App when there is no download history, otherwise
 * from the history entry at the stored page index converted to yyyy-MM-dd, and writes the chosen
 * date back to App. It then reads the issue with the same key and path pattern the download
 * controller saves with. The listener fills the list adapter when the paper flag is 0; for any
 * other flag it caches the pages in SystemManager and rebuilds the pager only when the date
 * differs from the last one the activity showed.
 */
package com.zendarex.activity.controller;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zendarex.action.file.GetPaperByFile;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.adapter.PaperListMergeAdapter;
import com.zendarex.activity.adapter.VerticalAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.widget.VerticalViewPager;
import com.zendarex.base.App;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaperFileController extends BaseController
{
    private String type;

    private PaperFragmentAct act;

    private PaperFragment fragment;

    private TextView selectNum;

    private PaperListMergeAdapter adapter;

    private VerticalViewPager pager;

    private FragmentActivity context;

    private int flag;

    /** bean */
    private ArrayList<Paper> paperList;

    private ArrayList<PaperHistory> historyList;

    public PaperFileController(PaperFragmentAct act, String type)
    {
        this.act = act;
        this.type = type;
    }

    @Override
    public void getData()
    {
        this.act = act;
        this.adapter = act.getAdapter();
        this.context = act.getContext();
        this.fragment = act.getFragment();
        // The flag picks the display mode that onFinish uses: 0 for the list, anything else for
        // the image pager.
        flag = App.getInstance().getPaperFlag(type);
        historyList = SystemManager.getInstance().getHistoryList(type);
        String date = null;
        if (CheckUtils.isEmptyList(historyList))
        {
            date = App.getInstance().getDate();
        }
        else
        {
            // The stored page index must be a valid index into historyList; history dates are
            // yyyyMMdd and are converted to the yyyy-MM-dd form used for keys and paths.
            int pageNum = App.getInstance().getDatePage(type);
            date = CommonUtils.getFormatDate(historyList.get(pageNum).getDate(), "yyyyMMdd", "yyyy-MM-dd");
        }
        App.getInstance().setDate(date);
        pager = act.getVerticalPager();
        selectNum = act.getSelectNum();
        String key = fragment.getKey();
        // The activity's page number is reset to 0 before the new issue loads.
        act.setPageNum(0);

        ShowPaperResultListener resultListener = new ShowPaperResultListener();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key + date);
        params.put("date", date);
        // Key and directory match what PaperDownLoadController saved for this date and type, so a
        // downloaded issue is found here.
        params.put("path_dir", fragment.getpDir() + date + type);
        new GetPaperByFile().execute(context, params, resultListener);
    }

    @Override
    public void getData(Map<String, Object> params)
    {

    }

    /** 显示列表 */
    private void showListView()
    {
        adapter.setData(paperList);
    }

    private void showImageView(Map<String, Object> result)
    {
        String date = App.getInstance().getDate();
        int position = App.getInstance().getPaperPage(type);

        // The pager is only rebuilt when the date changed since the last issue shown; reloading
        // the same date leaves the current pager as it is.
        if (!date.equals(act.getLastDate()))
        {
            // An out-of-range saved page shows nothing and leaves lastDate unchanged, so a later
            // load with the same date still tries again.
            if(position < paperList.size()){
                fragment.setSelectNum(selectNum, paperList.get(position).getPage_num());
                VerticalAdapter adapter = new VerticalAdapter(act);
                adapter.setImages(paperList, fragment.getCategoryid());
                pager.setAdapter(adapter);
                pager.setCurrentItem(position);
                act.setLastDate(date);
            }
        }
    }

    class ShowPaperResultListener implements IResultListener
    {

        @Override
        public void onStart()
        {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onFinish(Map<String, Object> result)
        {
            // A null or empty result leaves the views untouched in both display modes.
            paperList = (ArrayList<Paper>) result.get("paper_by_file");
            if (flag == 0)
            {
                if (CheckUtils.isNoEmptyList(paperList))
                {
                    showListView();
                }
            }
            else
            {
                if (CheckUtils.isNoEmptyList(paperList))
                {
                    SystemManager.getInstance().setPaperList(paperList, type);
                    showImageView(result);
                }
            }
        }

        /**
         * Failures are ignored; the previous content stays on screen.
         */
        @Override
        public void onFail(int statusCode)
        {
        }

        @Override
        public void isHasMoreData(boolean hasMore)
        {
        }
    }
}
