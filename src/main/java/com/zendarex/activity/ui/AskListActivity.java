/*
 * Lists the asks of one forum, passed in the serialized forum extra, with pull-down refresh and
 * pull-up paging. Three lazily created controllers load cached data, fresh network data and the
 * next page, each receiving this activity, which exposes the adapter, list, page, key and pDir
 * through public getters. Tapping a row opens AskDetailsActivity with that ask's id.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.QuestionsListAdapter;
import com.zendarex.activity.controller.ForumAskListFileController;
import com.zendarex.activity.controller.ForumAskListMoreController;
import com.zendarex.activity.controller.ForumAskListWebController;
import com.zendarex.entry.Ask;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.StyleManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;

/**
 * @category 列表
 */
public class AskListActivity extends MActivity {
    /**
     * The cache key and directory come from the forum id; forum 7 gives forum_list_7 and
     * Forum_list_7. Both are set in initViews.
     */
    private String key;
    private String pDir;
    private AskGovernment temp;
    private ForumAskListFileController fileController;
    private ForumAskListMoreController moreController;
    private ForumAskListWebController webController;
    private QuestionsListAdapter adapter;
    private PullToRefreshListView mListView;
    private String forumId;
    private View empty_view;
    /**
     * Starts at 1 and is exposed through getPage and setPage; nothing in this class changes it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        temp = (AskGovernment) getIntent().getSerializableExtra("forum");
        // Without a forum extra nothing is set up: no title, adapter or listeners, so the screen
        // stays empty.
        if (temp != null) {
            initViews();
            setListener();
            getData();
            // Cached data loads first. The network refresh runs only when isOverTimeOut returns
            // true for this key, which initViews must have set.
            if (SelectForumCityActivity.isOverTimeOut(key, this)) {
                getRefreshData();
            }
        }
    }

    private void initViews() {
        forumId = temp.getId();
        String forumName = temp.getName();
        setTitle(forumName);
        key = "forum_list_" + forumId;
        pDir = "Forum_list_" + forumId;
        hideNextBtn();
        mListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // BOTH enables the header for refresh and the footer for loading more; onRefresh tells
        // them apart.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        StyleManager.getInstance().setBackgound(mListView);
        adapter = new QuestionsListAdapter(mContext, true);
        mListView.setAdapter(adapter);

    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Ask ask = (Ask) arg0
                        .getItemAtPosition(arg2);
                if (ask != null) {
                    Intent intent = new Intent(AskListActivity.this, AskDetailsActivity.class);
                    // Only the article id is passed, so AskDetailsActivity receives null category
                    // and type.
                    intent.putExtra("articleid", ask.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mListView.isHeaderShown()) { // 下拉刷新
                    getRefreshData();
                } else if (mListView.isFooterShown()) { // 加载更多
                    getMoreData();
                }
            }
        });
    }

    private void getData() {
        // Each controller is created on first use and reused afterwards.
        if (fileController == null) {
            fileController = new ForumAskListFileController(this);
        }
        fileController.getData();
    }

    private void getRefreshData() {
        if (webController == null) {
            webController = new ForumAskListWebController(this);
        }
        webController.getData();
    }

    private void getMoreData() {
        if (moreController == null) {
            moreController = new ForumAskListMoreController(this);
        }
        moreController.getData();
    }

    @Override
    protected void next() {
    }

    @Override
    protected View getCenterView() {
        View centerView = inflater.inflate(R.layout.sort_layout, null);
        return centerView;
    }

    @Override
    protected View getBottomView() {
        // This screen has no bottom bar.
        return null;
    }

    public QuestionsListAdapter getAdapter() {
        return adapter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public PullToRefreshListView getmListView() {
        return mListView;
    }

    public String getForumId() {
        return forumId;
    }

    public String getpDir() {
        return pDir;
    }

    public String getKey() {
        return key;
    }
}
