package com.zendarex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendarex.activity.controller.BaseListController;
import com.zendarex.activity.controller.NewsGroupResultFileController;
import com.zendarex.activity.controller.NewsGroupResultMoreController;
import com.zendarex.activity.controller.NewsGroupResultWebController;
import com.zendarex.manager.VideoViewManager;

/**
 * A channel's news list: the cached copy first, then the server's first page; pull down refreshes
 * and reaching the end loads the next page. The rows are drawn by the default
 * NewsSingleItemAdapter (configAdapter returns null).
 */
public class NewsFragment extends BaseListFragment {

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	}

	@Override
	public BaseAdapter configAdapter() {
		return null;
	}

	@Override
	public BaseListController configRefreshController() {
		return new NewsGroupResultWebController(this);
	}

	@Override
	public BaseListController configFileController() {
		return new NewsGroupResultFileController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new NewsGroupResultMoreController(this);
	}

	@Override
	public void getFileData() {
	}

	@Override
	public void getRefreshData() {
	}

	@Override
	public void getMoreData() {
	}

	@Override
	public void getData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows read counts and collect states when drawn, so redraw what other screens changed.
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentChange() {
		// The pager left this page: stop a video playing in one of its rows.
		VideoViewManager.getInstance().stop();
	}

	@Override
	public void OnStyleChange() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
		setListview();
		changeLocalStyle();
	}
}
