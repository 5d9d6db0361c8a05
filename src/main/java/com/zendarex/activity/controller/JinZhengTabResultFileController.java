/*
 * Fills the JinZheng tab list from the copy saved on disk. getData takes the adapter from the
 * fragment held in the inherited fragment field and posts a file read with an empty parameter map.
 * The listener replaces the adapter's groups when data is present.
 */
package com.zendarex.activity.controller;

import com.zendarex.action.file.GetInquiryTabByFile;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//金政tab文件控制器
public class JinZhengTabResultFileController extends BaseListController {

	private NewsSingleItemAdapter adapter;

	public JinZhengTabResultFileController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	public void getData() {
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		Map<String, Object> params = new HashMap<String, Object>();
		ResultListener resultListener = new ResultListener();

		ActionController.postFile(fragment.getActivity(),
				GetInquiryTabByFile.class, params, resultListener);
	}

	private void showView(ArrayList<NewsGroup> data) {

		adapter.setNewsGroups(data);
		adapter.notifyDataSetChanged();

	}

	private class ResultListener implements IResultListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			ArrayList<NewsGroup> data = (ArrayList<NewsGroup>) result.get("data");

			if (data != null) {
				showView(data);
			}
			// Whether or not cached data came back, the list is left in pull-down-only mode with
			// load-more hidden, so this view offers refresh but not load-more.
			fragment.getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			fragment.getListView().hideAddMoreView();

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFail(int statusCode) {

		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {

		}
	}
}
