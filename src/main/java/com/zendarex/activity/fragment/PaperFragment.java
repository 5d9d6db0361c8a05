/*
 * An abstract newspaper screen with two modes: a vertical pager of page images (imgLayout) and a
 * pull-to-refresh article list (newsLayout), plus a grid dialog for picking a page or a past issue
 * date. On creation it reads its arguments, builds views through PaperFragmentAct, wires
 * listeners, loads cached data through the file controller, and posts a server refresh that runs
 * only once a ten-minute interval has passed. Subclasses supply the controllers and getPaperType,
 * whose value keys the state shared through App and SystemManager: stored page, mode flag, history
 * list and refresh times. The selector label selectNum is rewritten by setPdfText and setSelectNum
 * whenever the mode, page or dialog changes.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.act.PaperFragmentAct;
import com.zendarex.activity.adapter.PageGridAdapter;
import com.zendarex.activity.adapter.PaperListMergeAdapter;
import com.zendarex.activity.controller.BaseController;
import com.zendarex.activity.controller.PaperHistoryFileController;
import com.zendarex.activity.controller.PaperMoreController;
import com.zendarex.activity.widget.VerticalViewPager;
import com.zendarex.base.App;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PaperUtils;
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 报纸版面Fragment<br>
 * 整个报纸版面抽象基类
 * 
 */
public abstract class PaperFragment extends BaseFragment implements View.OnClickListener,
        VerticalViewPager.OnPageChangeListener {

    /**
     * Article list for list mode; header pulls fetch from the server, footer pulls only end the
     * refresh.
     */
    private PullToRefreshListView mListView;

    private TextView pageView, listView, historyView, selectNum;

    /**
     * Which of imgLayout and newsLayout is visible decides the current mode; onResume, the dialog
     * dismiss listener and the page tab all branch on it.
     */
    private View view, imgLayout, newsLayout, paper_tab, paper_tab_cover;

    private ImageView pager_img;

    private VerticalViewPager verticalPager;

    private PaperListMergeAdapter adapter;

    private RelativeLayout btnList, btnPage, btnHistory, paper_tab_lay;

    private LinearLayout dlgLayout;

    private Dialog dlg;

    private GridView gridView;

    private PageGridAdapter gAdapter;

    /**
     * Reloaded from SystemManager in onClick and onPageSelected; the grid click handler reads it
     * as last loaded, relying on showPageAlert having run first.
     */
    private ArrayList<Paper> paperList;

    /**
     * fileController and controller come from the subclass hooks on the first initView,
     * dlController on the first download, and hisFileController is built anew on every history tab
     * click.
     */
    private BaseController fileController, controller, hisFileController, dlController;

    private PaperMoreController moreController;

    /**
     * Activity
     */
    private Activity activity;

    /**
     * Page number shown in the label; setSelectNum colours its first two characters, so two-digit
     * values such as "01" fit the spans.
     */
    private String currentPdfNum = "01";

    /**
     * Tab index: 0 page, 1 list, 2 history, the same indices setTextSize uses.
     */
    private int currentInex = 0;

    /**
     * True while the pager sits between pages (positive offset), readable through isScroll().
     */
    private boolean isScroll = false;

    private Handler handler;

    private View paper_line1, paper_line2, paper_h_line;

    private PaperFragmentAct act;

    /**
     * Order selectNum, listView, historyView must match the indices 0, 1, 2 passed to setTextSize.
     */
    private ArrayList<TextView> tvArrayList = new ArrayList<TextView>();

    /**
     * Hides the tab bar; the touch listener removes and reposts it, so each touch restarts the
     * three-second delay.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            PaperUtils.doPaperAnim(paper_tab_lay, false);
        }
    };

    public PaperFragmentAct getAct() {
        return act;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public PageGridAdapter getgAdapter() {
        return gAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.paper_layout, null);
        // getArguments() must be non-null here; these values feed controller maps and file and
        // refresh keys.
        type = getArguments().getString("type");
        key = getArguments().getString("key");
        pDir = getArguments().getString("pDir");
        categoryid = getArguments().getString("categoryid");
        act = new PaperFragmentAct(this, view);
        paper_tab_cover = view.findViewById(R.id.paper_tab_cover);

        // initView must run before setListener because it fetches the views that setListener
        // wires; getData only reads the local cache.
        initView();
        setListener();
        getData();
        // Posted to the main looper, so the possible server refresh starts after onCreateView has
        // returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In page mode the pager is restored from the label: "03版" gives "03", which matches the
        // digit pattern and selects item 2; "版面" fails the pattern and leaves the pager as is. The
        // label needs at least two characters for substring(0, 2).
        if (imgLayout.getVisibility() == View.VISIBLE) {
            String str = selectNum.getText().toString().trim().substring(0, 2);
            if (TextUtils.isEmpty(str) || verticalPager == null) {
                setPdfText(selectNum, 0);
            } else {
                if (str.matches("[0-9]+.*")) {
                    verticalPager.setCurrentItem(Integer.valueOf(str) - 1);
                }
            }
            setTextSize(0);
        } else if (newsLayout.getVisibility() == View.VISIBLE) {
            btnList.setSelected(true);
            btnPage.setSelected(false);
            setPdfText(selectNum, 1);
            setTextSize(1);
        }
    }

    private void initView() {
        pageView = act.getPageView();
        listView = act.getListView();
        historyView = act.getHistoryView();

        paper_tab = act.getPaper_tab();
        newsLayout = act.getNewsLayout();
        imgLayout = act.getImgLayout();

        mListView = act.getmListView();

        verticalPager = act.getVerticalPager();

        adapter = act.getAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(mRefreshListener);
        // BOTH enables header and footer pulls; mRefreshListener treats them differently.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());

        mListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
        mListView.getLoadingLayoutProxy().setReleaseLabel("松手马上刷新...");
        mListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...");

        pager_img = (ImageView) imgLayout.findViewById(R.id.pager_image);

        paper_tab_lay = act.getPaper_tab_lay();

        StyleManager.getInstance().setBackgound(imgLayout);
        StyleManager.getInstance().setBackgound(mListView);

        selectNum = act.getSelectNum();
        btnList = act.getBtnList();
        btnHistory = act.getBtnHistory();
        btnPage = act.getBtnPage();
        dlgLayout = act.getDlgLayout();
        dlg = act.getDlg();
        gridView = act.getGridView();
        paper_line1 = act.getPaper_line1();
        paper_line2 = act.getPaper_line2();
        paper_h_line = act.getPaper_h_line();

        gAdapter = act.getgAdapter();
        gridView.setAdapter(gAdapter);

        // The grid adapter calls this with a grid position and date; the map carries everything
        // the download controller reads, including act's handler for delivering results.
        PageGridAdapter.DownloadAction action = new PageGridAdapter.DownloadAction() {

            @Override
            public void startDownLoad(int position, String date) {

                if (dlController == null)
                    dlController = configDownLoadController();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("position", position);
                map.put("date", date);
                map.put("key", key);
                map.put("pDir", pDir);
                map.put("type", type);
                map.put("tagId", categoryid);
                map.put("handler", act.getHandler());
                dlController.getData(map);

            }
        };
        gAdapter.setAction(action);

        // Null checks keep existing controllers if the view is created again on the same instance.
        if (fileController == null)
            fileController = configFileController();
        if (controller == null)
            controller = configWebController();
        if (moreController == null)
            moreController = new PaperMoreController();

        // Cleared first so a recreated view does not append duplicates and shift the indices
        // setTextSize relies on.
        tvArrayList.clear();
        tvArrayList.add(selectNum);
        tvArrayList.add(listView);
        tvArrayList.add(historyView);

        // Created on the main thread, so the hide runnable runs on the UI thread.
        handler = new Handler();

        // 触摸时显示标签栏，3秒后隐藏
        paper_tab_cover.setOnTouchListener(new View.OnTouchListener() {

            // Returns false so the touch is not consumed and still reaches the views beneath the
            // cover.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLog.s("paper_tab::onTouch");
                PaperUtils.doPaperAnim(paper_tab_lay, true);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
                return false;
            }
        });
        // Dismissing the grid restores the label: page number in page mode, "版面" in list mode.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (imgLayout.getVisibility() == View.VISIBLE) {
                    setPdfText(selectNum, 0);
                    setTextSize(0);
                } else if (newsLayout.getVisibility() == View.VISIBLE) {
                    setPdfText(selectNum, 1);
                    setTextSize(1);
                }
            }
        });

    }

    private void setListener() {
        btnPage.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        btnList.setOnClickListener(this);
        verticalPager.setOnPageChangeListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == -1) {
                    return;
                }
                // Flag 0 is set by showPageAlert, so the grid lists pages; any other flag means
                // history dates, where the position indexes the stored history list.
                if (gAdapter.getFlag() == 0) {
                    App.getInstance().setPaperPage(position, getPaperType());
                    verticalPager.setCurrentItem(position);
                    setSelectNum(selectNum, paperList.get(position).getPage_num());
                } else {

                    // The chosen issue's date is converted from yyyyMMdd to yyyy-MM-dd and stored
                    // app-wide, the page resets to 0, and data is reloaded for that date.
                    List<PaperHistory> list = SystemManager.getInstance().getHistoryList(getPaperType());
                    App.getInstance().setDatePage(position, getPaperType());
                    PaperHistory history = list.get(position);
                    String dd = CommonUtils.getFormatDate(history.getDate(), "yyyyMMdd", "yyyy-MM-dd");
                    App.getInstance().setDate(dd);
                    App.getInstance().setPaperPage(0, getPaperType());

                    act.setPageNum(0);
                    getData();
                    refreshData();
                }

                // Both branches end here, which fires the dismiss listener and resets the label.
                dlg.dismiss();

            }
        });
    }

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        // Only local data; server data comes through refreshData.
        getFileData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The server is asked only when the interval has passed; otherwise any running pull
        // spinner is stopped.
        if (isOverDeadline()) {
            getRefreshData();
        } else {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 读取本地文件数据
     */
    private void getFileData() {
        // The history list is read from its serialized file only when memory holds none, and
        // stored only if the file yields a non-empty list.
        if (CheckUtils.isEmptyList(SystemManager.getInstance().getHistoryList(getPaperType()))) {
            String newsPath = FileUtils.getFileUrl(pDir + "_history" + getPaperType(), key);
            @SuppressWarnings("unchecked")
            ArrayList<PaperHistory> his = (ArrayList<PaperHistory>) FileUtils.unserializeObject(newsPath);
            if (CheckUtils.isNoEmptyList(his)) {
                SystemManager.getInstance().setHistoryList(his, getPaperType());
            }
        }
        if (fileController != null)
            fileController.getData();
    }

    /**
     * 从服务器刷新数据
     */
    private void getRefreshData() {
        if (controller != null) {
            controller.getData();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        // Page tab: if already in page mode, opens the page picker (when pages exist) and shows
        // "版面" while it is open; otherwise switches layouts and reloads. Flag 1 marks page mode.
        case R.id.paper_tab_pdf:
            setTextSize(0);
            currentInex = 0;
            btnList.setSelected(false);
            btnPage.setSelected(true);
            act.setImgRed();
            StyleManager.getInstance().setPaperGridview(gridView);
            setPdfText(selectNum, 0);
            App.getInstance().setPaperFlag(1, getPaperType());
            if (imgLayout.getVisibility() == View.VISIBLE) {
                paperList = SystemManager.getInstance().getPaperList(getPaperType());
                if (!CheckUtils.isEmptyList(paperList)) {
                    showPageAlert();
                    setPdfText(selectNum, 1);
                }
            } else {
                imgLayout.setVisibility(View.VISIBLE);
                newsLayout.setVisibility(View.GONE);
                selectNum.setEnabled(true);
                getData();
                refreshData();
            }
            break;
        case R.id.paper_tab_list:
            currentInex = 1;
            setTextSize(1);
            btnList.setSelected(true);
            btnPage.setSelected(false);
            setPdfText(selectNum, 1);
            // Switches only when the stored flag says page mode, so repeated taps on the list tab
            // do not reload.
            if (App.getInstance().getPaperFlag(getPaperType()) == 1) {
                App.getInstance().setPaperFlag(0, getPaperType());
                imgLayout.setVisibility(View.GONE);
                newsLayout.setVisibility(View.VISIBLE);
                selectNum.setEnabled(false);
                getData();
                refreshData();
            }
            break;
        case R.id.paper_tab_history:
            currentInex = 2;
            act.setImgGreen();
            setTextSize(2);
            setPdfText(selectNum, 2);
            StyleManager.getInstance().setPaperGridview(gridView);
            // A fresh controller loads history for this paper type through act on every tap.
            hisFileController = new PaperHistoryFileController(act, getPaperType());
            hisFileController.getData();
            break;

        default:
            break;
        }
    }

    /**
     * Builds one grid item per page, "num" mapped to the page number plus "版", e.g. "02" becomes
     * "02版"; flag 0 routes clicks to the page branch and the stored page is highlighted. paperList
     * must be loaded first.
     */
    public void showPageAlert() {
        int size = paperList.size();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < size; i++) {
            String num = paperList.get(i).getPage_num();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("num", num + "版");
            list.add(map);
        }
        gridView.setNumColumns(4);
        int pageId = App.getInstance().getPaperPage(getPaperType());

        gAdapter.setFlag(0);
        gAdapter.setItems(list);

        gAdapter.setKeys(new String[] { "num" });
        gAdapter.setSelectedPageId(pageId);

        gAdapter.notifyDataSetChanged();
        dlg.show();
    }

    /**
     * 是否在刷新超时时间
     */
    private boolean isOverDeadline() {
        // The key joins key, current date and paper type; a missing entry leaves 0 as the last
        // refresh time passed to the ten-minute check.
        Map<String, Long> map = SystemManager.getInstance().getNewsInterval();
        long time = 0L;
        String keyString = key + App.getInstance().getDate() + getPaperType();
        if (map.get(keyString) != null) {
            time = map.get(keyString);
        }
        return CommonUtils.isTimeOut(time, "ten_minute");
    }

    /**
     * 上下拉刷新listener
     */
    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            TimeUtils.formatCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());

            // Header pulls fetch only while refreshFlag is true, and clearing it blocks further
            // requests until it is set again; footer pulls just end the refresh.
            if (mListView.isHeaderShown()) {
                if (refreshFlag) {
                    refreshFlag = false;
                    getRefreshData();
                }
            } else if (mListView.isFooterShown()) {
                refreshView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MLog.s("onPageScrolled:arg0" + position);
        MLog.s("onPageScrolled:arg1" + positionOffset);
        MLog.s("onPageScrolled:arg2" + positionOffsetPixels);

        if (positionOffset > 0) {
            isScroll = true;
        } else {
            isScroll = false;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

        MLog.s("onPageScrollStateChanged:arg0" + arg0);
    }

    @Override
    public void onPageSelected(int arg0) {
        // The index is checked against the list size before updating the label and the stored
        // page.
        paperList = SystemManager.getInstance().getPaperList(getPaperType());
        if (!CheckUtils.isEmptyList(paperList)) {
            int size = paperList.size();
            if (arg0 < size) {
                currentPdfNum = paperList.get(arg0).getPage_num();
                setSelectNum(selectNum, paperList.get(arg0).getPage_num());
                App.getInstance().setPaperPage(arg0, getPaperType());
            }
        }
    }

    ForegroundColorSpan redSpan = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.paper_pdf_select_text_color));

    ForegroundColorSpan titleSpan = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.paper_history_text_color));

    /**
     * Night-mode pair used by setSelectNum; the blue and grey spans below serve day mode.
     */
    ForegroundColorSpan redSpan_night = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.night_red_p));

    ForegroundColorSpan titleSpan_night = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.night_item_title_text_color));

    /**
     * 添加颜色
     */
    ForegroundColorSpan blueSpan = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.tianjin_theme_008ad0));

    ForegroundColorSpan textSpan = new ForegroundColorSpan(App.getInstance().getResources()
            .getColor(R.color.tianjin_text_777777));

    /**
     * Reapplies theme colours to images, both adapters, the list and the activity helper; null
     * checks allow calls before the views exist.
     */
    @Override
    public void OnStyleChange() {
        StyleManager.getInstance().setImageShade(pager_img);
        StyleManager.getInstance().setItemBackground(imgLayout);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (verticalPager != null && verticalPager.getAdapter() != null) {
            verticalPager.getAdapter().notifyDataSetChanged();
        }

        setListview();

        if (gAdapter != null) {
            gAdapter.notifyDataSetChanged();
        }
        if (act != null) {
            act.setStyle();
        }

    }

    /**
     * 设置listview的条目颜色
     */
    public void setListview() {
        if (act != null && act.getmListView() != null) {
            StyleManager.getInstance().setItemBackground(act.getmListView());
            act.getmListView().setStyle();
        }
    }

    public PaperListMergeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PaperListMergeAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract BaseController configDownLoadController();

    public abstract BaseController configHisFileController();

    public abstract BaseController configWebController();

    public abstract BaseController configFileController();

    public abstract String getPaperType();

    /**
     * Colours the first two characters as the number and the rest as label: "05" gives "05版",
     * spans 0–2 on "05" and 2–3 on "版".
     */
    public void setSelectNum(TextView pdfView, String num) {
        currentPdfNum = num;
        String title = num + "版";
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        if (StyleManager.getInstance().isNightMode()) {
            builder.setSpan(redSpan_night, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(titleSpan_night, 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            builder.setSpan(blueSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(textSpan, 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pdfView.setText(builder);
    }

    /**
     * Type 0 shows the current page number, types 1 and 2 the plain "版面" label; other values leave
     * the text unchanged.
     */
    public void setPdfText(TextView pdfView, int type) {
        switch (type) {
        case 0:
            setSelectNum(pdfView, currentPdfNum);
            break;
        case 1:
            pdfView.setText("版面");
            break;
        case 2:
            pdfView.setText("版面");
            break;
        default:
            break;
        }
    }

    public String getCurrentPdfNum() {
        return currentPdfNum;
    }

    public void setCurrentPdfNum(String currentPdfNum) {
        this.currentPdfNum = currentPdfNum;
    }

    /**
     * 设置标签文字的大小和颜色，选中的标签放大并高亮
     * 
     * @param pos
     *            选中的标签位置
     */
    public void setTextSize(int pos) {
        // Resets all tabs to 12sp and normal colour, then enlarges the selected one to 16sp with
        // the highlight colour; pos must be 0, 1 or 2.
        for (int i = 0; i < tvArrayList.size(); i++) {
            TextView tv = tvArrayList.get(i);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (StyleManager.getInstance().isNightMode()) {
                tv.setTextColor(App.getInstance().getResources().getColor(R.color.night_paper_tab_blue));
            } else {
                tv.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_text_777777));
            }
        }

        TextView tvsel = tvArrayList.get(pos);
        tvsel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (StyleManager.getInstance().isNightMode()) {
            tvsel.setTextColor(App.getInstance().getResources().getColor(R.color.night_red_p));
        } else {
            tvsel.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
        }

    }

    public int getCurrentInex() {
        return currentInex;
    }

    public void setCurrentInex(int currentInex) {
        this.currentInex = currentInex;
    }

    public boolean isScroll() {
        return isScroll;
    }

    /**
     * Shows the tab bar at once and hides it after three seconds; the Timer thread cannot touch
     * views, so the hide is posted to the view, then the timer cancels itself.
     */
    public void doAnim() {

        if (paper_tab_lay != null) {

            paper_tab_lay.clearAnimation();

            paper_tab_lay.setAlpha(1);// 设置透明为不透明
            PaperUtils.isHide = false;
            PaperUtils.isShow = true;

            final java.util.Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    paper_tab_lay.post(new Runnable() {
                        @Override
                        public void run() {
                            PaperUtils.doPaperAnim(paper_tab_lay, false);
                        }
                    });
                    tExit.cancel();
                }
            }, 3000);
        }
    }

}
