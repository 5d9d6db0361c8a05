/*
 * Snaps a pull-to-refresh list holding a header row after a vertical swipe ends. The Y of
 * ACTION_DOWN is kept in startY, and on ACTION_UP the swipe length decides whether to scroll back
 * to position 1 or on to position 2. addHelper must be called to route events from both the view's
 * touch listener and the list's own touch callback into the shared handler.
 */
package com.zendarex.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.zendarex.activity.widget.SearchView;
import com.zendarex.base.App;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.DeviceParameter;

public class HeaderListViewHelper {
    private PullToRefreshListView listview;
    private float startY = 0;
    private int min_distance;

    /**
     * @param header    headerView
     * @param listview  ptrlistview
     */
    public HeaderListViewHelper(SearchView header, PullToRefreshListView listview) {
        this.listview = listview;
        // The threshold is 30 dp, turned into pixels through DeviceParameter.dip2px.
        this.min_distance = DeviceParameter.dip2px(App.getInstance(), 30);
    }

    /**
     * 需要配合监听器  OnTouchListViewListener 使用
     * listview 包含HeaderView
     */
    private void OnTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Y grows downward, so a positive difference is a downward swipe. For example,
                // startY 200, up at 320 and min_distance 90 give 120 > 90.
                if (event.getY() - startY > min_distance) {
                    //下滑顯示 header
                    if (listview.getListView().getFirstVisiblePosition() == 1
                            && !listview.isRefreshing()) {
                        listview.getListView().smoothScrollToPositionFromTop(1, 0);
                    }
                }else if (event.getY() - startY < min_distance){
                    // Reached for upward swipes and for downward ones shorter than min_distance. A
                    // difference exactly equal to min_distance matches neither branch.
                    if(listview.getListView().getFirstVisiblePosition() == 1){
                        listview.getListView().smoothScrollToPositionFromTop(2, 0);
                    }
                }
                startY = 0;
                break;
        }
    }

    public void addHelper() {
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OnTouch(event);
                // Returning false leaves the event unconsumed, so the list still handles it.
                return false;
            }
        });
        listview.setOnTouchListViewListener(new PullToRefreshBase.OnTouchListViewListener() {
            @Override
            public void onTouch(MotionEvent event) {
                OnTouch(event);
            }
        });
    }
}
