/*
 * Builds a pull-to-refresh news list for one channel, whose settings come from the fragment
 * arguments. Subclasses supply the adapter, the layout and three controllers: cached data,
 * refreshed network data and next-page data. onCreateView loads the cache at once and posts the
 * first network refresh. A single refresh listener sends each pull either to the refresh path or
 * to the load-more path. Leaving the page, or scrolling a playing video out of view, stops the
 * shared VideoViewManager.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.controller.BaseListController;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.TimeUtils;
import com.zendarex.utils.ToastUtils;

import java.util.Map;

/**
 * ListBaseFragment描述:将fragment中通用的代码抽离出，减少重复代码的编写
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * Image views owned by the list view; init reads them from listView, so they stay null until
     * onCreateView has run.
     */
    protected ImageView img_unsub;
    protected ImageView emptyImg;
    protected PullToRefreshListView listView;
    protected View parent;
    protected Activity mActivity;
    /**
     * Footer view inflated with no parent in init; only its background and text colour are set
     * here, and it is exposed through getFooter_layout.
     */
    private View footer_layout;
    protected TextView footer_layout_text;
    protected View pullrefreshview;
    /**
     * Adapter returned by configAdapter; when this is null, defaultAdapter is used in its place,
     * and getAdapter returns whichever one is in use.
     */
    protected BaseAdapter adapter;
    protected NewsSingleItemAdapter defaultAdapter;
    protected BaseListController webController;      //网络控制器
    protected BaseListController fileController;     //缓存控制器
    protected BaseListController moreController;    //更多控制器
    /**
     * Limit on footer-triggered loads: when addMoreTimes reaches 1000, automatic load-more is
     * turned off until the next full refresh resets the count.
     */
    private static final int AUTO_LOAD_MORE_TIMES = 1000;

    /**
     * Set by setRefreshing and cleared by the first onRefresh that sees it, so a refresh started
     * in code always takes the full-refresh path, whichever edge of the list is shown.
     */
    private boolean loadDataWhileUsingSetRefreshing = false;//是否用setRefresh加载数据

    private boolean isLocal = false;

    /**
     * Must be called only after onCreateView, because listView is dereferenced here without a null
     * check.
     */
    public void setRefreshing(boolean loadData) {        //供其他页面调用setRefreshing方法
        loadDataWhileUsingSetRefreshing = loadData;
        listView.setRefreshing();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    public Activity getMActivity() {
        return mActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //页面暂停时，停止视频
        VideoViewManager.getInstance().stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must not be null: every channel setting is read from it with no guard,
        // and a missing key leaves the field null.
        pDir = getArguments().getString("pDir");
        key = getArguments().getString("key");//栏目Key
        itemId = getArguments().getString("itemId");
        eName = getArguments().getString("eName");//栏目ＥName
        name = getArguments().getString("name");// 栏目名
        categoryid = getArguments().getString("categoryid");//栏目ID
        categorytype = getArguments().getString("categorytype");//栏目类型
        systype = getArguments().getString("systype");//模版类型
        sinceid = getArguments().getString("sinceid");

        if (CheckUtils.isEmptyStr(categoryid)) {
            // A null categoryid is replaced with "" so that the later categoryid.equals(...) in
            // the scroll listener cannot throw.
            categoryid = "";
        }
        // Order matters here: init needs parent to find the list, and it calls configAdapter
        // before the controllers exist; configController runs after onShowView so that subclasses
        // can prepare their views first.
        parent = inflater.inflate(R.layout.news_content, container, false);
        //初始化,设置界面的下拉刷新监听等等
        init();
        //设置界面布局
        onShowView(inflater, container, savedInstanceState);
        //配置控制器
        configController();
        //配置缓存数据
        if (CheckUtils.isNoEmptyStr(pDir)) {
            // Cached data is requested only when pDir is non-empty, and it is requested
            // synchronously, before the network refresh.
            getFileData();
            if (fileController != null) {
                fileController.getData();
            }
        }
        // The network refresh is posted to the current thread's looper, so it runs after
        // onCreateView has returned the view rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //配置远程数据
                refreshData(true);
            }
        });

        MLog.i("BaseListFragment onCreate cid=" + categoryid);
        return parent;
    }

    /**
     * 刷新数据
     */
    public void refreshData(boolean pullFromStart) {
        // With a cache directory, the network is used only once the key's last update time is past
        // the "ten_second" timeout; without one, every call goes to the network. The pullFromStart
        // argument is not read.
        if (CheckUtils.isNoEmptyStr(pDir)) {
            boolean isOverDeadline = isOverDeadline();
            if (isOverDeadline) {
                getRefreshData();
                if (webController != null) {
                    webController.getData();
                }
            }
        } else {
            if (webController != null) {
                webController.getData();
            }
        }
    }

    /**
     * 配置控制器
     */
    private void configController() {

        // Each controller is created only once; a controller that is already set, such as one set
        // by a subclass, is kept.
        if (webController == null) {
            webController = configRefreshController();
        }
        if (fileController == null) {
            fileController = configFileController();
        }
        if (moreController == null) {
            moreController = configMoreController();
        }

    }

    /**
     * 获取数据的配置方式
     */

    public abstract BaseAdapter configAdapter();

    public abstract void getFileData();

    public abstract void getRefreshData();

    public abstract void getMoreData();

    public abstract BaseListController configRefreshController();

    public abstract BaseListController configFileController();

    public abstract BaseListController configMoreController();

    /**
     * 获取布局
     */
    public abstract void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private boolean isOverDeadline() {
        // Timing: getLastUpdateTime supplies the last update time, and CommonUtils.isTimeOut
        // decides whether it has run out; refreshData uses the answer to skip network calls that
        // are too soon.
        return CommonUtils.isTimeOut(getLastUpdateTime(), "ten_second");
    }

    private long getLastUpdateTime() {
        // The interval map is keyed by the channel key; when no entry exists, 0 is returned as the
        // last update time.
        Map<String, Long> map = SystemManager.getInstance().getNewsInterval();
        long time = 0;
        if (map.get(key) != null) {
            time = map.get(key);
        }
        return time;
    }

    /**
     * 初始化
     */
    private void init() {

        listView = (PullToRefreshListView) parent.findViewById(R.id.listView);//PullToRefreshListView
        // The footer is inflated from mActivity, so onAttach must already have run.
        footer_layout = LayoutInflater.from(mActivity).inflate(R.layout.footer_news_list, null);
        footer_layout_text = (TextView) footer_layout.findViewById(R.id.footer_layout_text);

        img_unsub = listView.getImg_unsub();//获取ImageView id(img_unsub)
        emptyImg = listView.getEmptyImg();//获取ImageView id(img_empty)，空页面图片

        //设置适配器
        adapter = configAdapter();
        if (adapter == null) {
            defaultAdapter = new NewsSingleItemAdapter(getActivity(), listView, this);
            listView.setAdapter(defaultAdapter);
        } else {
            listView.setAdapter(adapter);
        }

        // Subject channels opened with an itemId allow only pull-down, so the footer load-more
        // path is never reached for them.
        if ("subject".equals(categorytype) && CheckUtils.isNoEmptyStr(itemId)) {//专题且带有itemId时,不加载更多
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        //按栏目设置预加载数
        if ("7".equals(categoryid) || "8".equals(categoryid)) {
            listView.setPreLoadCount(2);
        } else if ("6".equals(categoryid)) {
            listView.setPreLoadCount(1);
        } else {//其他频道默认加载屏数
            listView.setPreLoadCount(4);
        }

        listView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());//设上次刷新时间
        listView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
        listView.getLoadingLayoutProxy().setReleaseLabel("松手马上刷新...");
        listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
        StyleManager.getInstance().setItemBackground(footer_layout);
        StyleManager.getInstance().setListFooterTextColor(footer_layout_text);
        //设置下拉刷新监听
        listView.setOnRefreshListener(mRefreshListener);

        //listview 滑动监听，主要操作用于停止视频播放。
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //滑动时，如果播放视频的视图离开可视区，视频停止播放
                MLog.s("BaseTypeVideo4Template:onScroll");
                MLog.s("BaseTypeVideo4Template:categoryid" + categoryid);
                String currenttagId = ChannelDataUtils.getInstance().getCurrentTagId();
                MLog.s("BaseTypeVideo4Template:currenttagId" + currenttagId);

                //只处理与当前栏目相同的情况
                if (categoryid.equals(currenttagId)) {
                    //如果播放的视频不在可视区，停止视频
                    if (VideoViewManager.getInstance().currentIndex < firstVisibleItem - 1
                            || VideoViewManager.getInstance().currentIndex >= listView.getListView().getLastVisiblePosition()) {
                        MLog.s("BaseTypeVideo4Template:onScroll:else:stop");
                        VideoViewManager.getInstance().stop();
                    }
                }


            }
        });
    }


    /**
     * 设置置灰设定是否显示
     */
    public void setImg_unsubVisibility(int visibility) {
        // Safe to call before the view exists: the call is ignored while listView is null.
        if (listView != null) {
            listView.setSubVisibility(visibility);
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null) {
            // The empty-page image is released before super.onDestroyView, while listView is still
            // reachable.
            ImageUtils.releaseImage(listView.getEmptyImg());
        }
        super.onDestroyView();
    }

    public BaseAdapter getAdapter() {
        // Gives the subclass adapter when configAdapter returned one, and otherwise the built-in
        // NewsSingleItemAdapter.
        return adapter != null ? adapter : defaultAdapter;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * Sends each refresh event to one of three paths, in this order: a refresh started in code,
     * the header being shown (full refresh), or the footer being shown (next page).
     */
    protected PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            //视频播放器停止
            MediaProgressManager.getInstance().stopVideo();
            TimeUtils.formatCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());//设上次刷新时间

            // With no network, the spinner is stopped after 200 ms, not at once, and no data is
            // requested.
            if (!CommonUtils.isNetworkConnected()) {//网络不可用
                ToastUtils.show("网络不给力!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 200);

            } else {
                if (loadDataWhileUsingSetRefreshing) {//用pulllistview的setRefresh调用刷新
                    loadDataWhileUsingSetRefreshing = false;
                    // refreshFlag guards against repeated taps: while it is false a second refresh
                    // does nothing, so a new refresh can start only after it has been set true
                    // again.
                    if (refreshFlag) { //防止快速点击
                        refreshFlag = false;
                        // A full refresh resets the load-more counter and turns automatic
                        // load-more back on, undoing the limit applied in the footer branch.
                        listView.addMoreTimes = 0;         //刷新时加载更多次数重置为0
                        listView.setAutoAddMore(true);   //设为可加载更多
                        getRefreshData();
                        if (webController != null) {
                            webController.getData();
                        }
                    }
                } else if (listView.isHeaderShown()) {//顶部下拉刷新

                    MLog.i("AAA 下拉刷新");
                    if (refreshFlag) { //防止快速点击
                        refreshFlag = false;
                        listView.addMoreTimes = 0;         //刷新时加载更多次数重置为0
                        listView.setAutoAddMore(true);   //设为可加载更多
                        getRefreshData();
                        if (webController != null) {
                            webController.getData();

                        }
                    }
                } else if (listView.isFooterShown()) {//滚动到最下
                    // Each footer load counts toward AUTO_LOAD_MORE_TIMES. The request on the
                    // 1000th load still goes out, and only the automatic loads after it are
                    // disabled.
                    listView.addMoreTimes++;
                    if (listView.addMoreTimes >= AUTO_LOAD_MORE_TIMES) {
                        listView.setAutoAddMore(false);
                    }

                    MLog.i("Footer shown!!!+tagId=" + categoryid);
                    getMoreData();//加载更多的数据
                    if (moreController != null) {
                        moreController.getData();
                    }
                }
            }
        }
    };

    /**
     * Returns page's group of four ids, joined by commas. With 10 ids, page 1 covers indexes 4 to
     * 7, and page 2 covers only indexes 8 and 9 because the end is clamped to the array length. A
     * page whose start is past the end, or empty input, gives "".
     */
    public String inClassIds(String[] ids, int page) {

        String result = "";
        if (ids == null || ids.length < 1) {
            return result;
        }

        int length = ids.length;
        final int TAG_LENGTH = 4;
        int ID_LENGTH = TAG_LENGTH * (page + 1);
        int index_length = ID_LENGTH < length ? ID_LENGTH : length;//防止超过数组的最大边界

        StringBuilder builder = new StringBuilder();
        for (int i = ID_LENGTH - TAG_LENGTH; i < index_length; i++) {
            String id = ids[i];
            builder.append(id).append(",");
        }

        result = builder.toString();
        if (CheckUtils.isEmptyStr(result)) {
            return "";
        }

        // Removes the trailing comma left by the loop.
        result = result.substring(0, result.length() - 1);
        return result;

    }

    @Override
    public void OnStyleChange() {
        // A style change updates only the footer background; setListview applies the rest of the
        // style to the list and its footer text.
        StyleManager.getInstance().setItemBackground(footer_layout);
    }

    public void setListview() {

        if (listView != null) {
            StyleManager.getInstance().setListFooterTextColor(footer_layout_text);
            StyleManager.getInstance().setBackgound(listView);
            listView.setStyle();
        }
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * 改变同城模版的样式，供子类重写
     */
    public void changeLocalStyle() {

    }

    public BaseListController getWebController() {
        return webController;
    }

    public BaseListController getFileController() {
        return fileController;
    }

    public BaseListController getMoreController() {
        return moreController;
    }

    public View getFooter_layout() {
        return footer_layout;
    }

    /**
     * Subclasses can override this to give footer text; by default it returns "".
     */
    public String getFooterText() {
        return "";
    }

    public void goPosition(int position) {
        // Must be called only after onCreateView, because listView is not checked for null.
        listView.setSelection(position);
    }
}
