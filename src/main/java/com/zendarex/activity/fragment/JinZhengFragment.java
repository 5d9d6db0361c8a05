/*
 * Tab fragment on BaseListFragment that supplies three list controllers, for web refresh, file and
 * more loads. It supplies no adapter of its own, since configAdapter returns null, and its
 * data-fetch hooks have empty bodies. Its one active behavior is a scroll listener that stops the
 * shared VideoViewManager player once the playing row leaves the visible range. onResume redraws
 * whatever adapter the base class holds.
 */
package com.zendarex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zendarex.activity.controller.BaseListController;
import com.zendarex.activity.controller.JinZhengTabResultFileController;
import com.zendarex.activity.controller.JinZhengTabResultMoreController;
import com.zendarex.activity.controller.JinZhengTabResultWebController;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.utils.MLog;

/**
 * 金政tab
 */
public class JinZhengFragment extends BaseListFragment {

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The listener is installed only when the base class already has a list view.
		if (getListView() != null) {
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
				
				// Stop rule traced: with firstVisibleItem 10 and last visible position 15, a
				// currentIndex of 8 (below 9) or of 15 or more stops playback, while 9 through 14
				// keep it playing.
				@SuppressWarnings("static-access")
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// 回收处理VideoView资源
					if (VideoViewManager.getInstance().currentIndex < firstVisibleItem - 1
							|| VideoViewManager.getInstance().currentIndex >= listView
									.getListView().getLastVisiblePosition()) {
						MLog.s("BaseTypeVideo4Template:onScroll:else:stop");
						VideoViewManager.getInstance().stop();
					}
					
				}
			});
		}
		
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void getRefreshData() {
		
	}

	@Override
	public void getMoreData() {
		
	}

	@Override
	public void getFileData() {
		
	}

	@Override
	public BaseListController configRefreshController() {
		return new JinZhengTabResultWebController(this);
		
	}

	@Override
	public BaseListController configFileController() {
		return new JinZhengTabResultFileController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new JinZhengTabResultMoreController(this);
	}

	@Override
	public BaseAdapter configAdapter() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getAdapter can be null here because configAdapter returns null.
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
