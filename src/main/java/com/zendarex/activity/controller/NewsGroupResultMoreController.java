/*
 * Loads the next page of an already shown news list and appends it to the list's adapter. getData
 * pulls the list view, adapter, activity and query values from the fragment, takes the paging
 * cursor from the adapter's max id, and starts a web fetch whose ResultListener handles the reply.
 * A non-empty page is appended and, when a save directory is set, written to file marked as an
 * appended page; an empty page goes through the same failure path as a no-data status. getData
 * must run before the listener fires, because it fills the fields the listener reads.
 */
package com.zendarex.activity.controller;

import android.app.Activity;

import com.zendarex.action.file.SaveNewsGroupResultByFile;
import com.zendarex.action.web.GetNewsGroupResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsGroupResultMoreController extends BaseListController {

	private Activity context;

	private PullToRefreshListView pullToRefreshListView;

	/* bean */
	private ArrayList<NewsGroup> newsList;

	private NewsSingleItemAdapter adapter;

	/* 所有必要参数 */
	private String key;
	private String pDir;

	
	public NewsGroupResultMoreController(BaseListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Builds the request map; key and pDir come from fields that getData sets just before, so
	 * calling this earlier would put nulls for them.
	 */
	private Map<String, Object> getParams(String categoryid,
			String categorytype, String systype, String sinceid, String maxid) {
		Map<String, Object> result = new HashMap<String, Object>();

		result.put("key", key);
		result.put("path_dir", pDir);

		result.put("categoryid", categoryid);
		result.put("categorytype", categorytype);
		result.put("systype", systype);

		result.put("maxid", maxid);
		result.put("sinceid", sinceid);

		MLog.map("~~~ getParams more", result);
		return result;
	}

	@Override
	public void getData() {
		
		pullToRefreshListView = fragment.getListView();

		adapter = (NewsSingleItemAdapter) fragment.getAdapter();

		context = fragment.getMActivity();
		pDir = fragment.getpDir();
		key = fragment.getKey();

		String categoryid = fragment.getCategoryid();
		String categorytype = fragment.getCategorytype();
		String systype = fragment.getSystype();

		String sinceid = fragment.getSinceid();
		// The cursor for the next page comes from the adapter's current data, while sinceid still
		// comes from the fragment.
		String maxid = adapter.getMaxId();

		Map<String, Object> params = getParams(categoryid, categorytype,
				systype, sinceid, maxid);

		ResultListener resultListener = new ResultListener();

		MLog.i("more getData()");

		GetNewsGroupResultByWeb action = new GetNewsGroupResultByWeb();
		action.execute(context, params, resultListener);
	}

	/** 保存数据 */
	private void saveData(Map<String, Object> result) {
		// Flags the saved result as an appended page; the first-page web controller saves with
		// false instead.
		result.put("isMore", true);
		SaveNewsGroupResultByFile action = new SaveNewsGroupResultByFile();
		action.execute(context, result, null);
	}

	/** 显示追加的数据 */
	private void showView() {
		MLog.list("~~ addMore", newsList);
		// Adds to the rows already shown rather than replacing them.
		adapter.addMoreData(newsList);
		adapter.notifyDataSetChanged();
	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onFinish(Map<String, Object> result) {
			
			// The refresh indicator is stopped first so it ends on both the empty and the
			// non-empty branch.
			pullToRefreshListView.onRefreshComplete();
			
			newsList = (ArrayList<NewsGroup>) result.get("data");

			// A null or empty list reuses onFail with code 1, which shows the no-data toast.
			if (CheckUtils.isEmptyList(newsList)) {
				// 为空说明没有更多数据
				onFail(1);
			} else {
				showView();
				// The page is only saved to file when the fragment supplied a non-empty directory.
				if (CheckUtils.isNoEmptyStr(pDir)) {
					saveData(result);
				}
			}
		}

		@Override
		public void onFail(int statusCode) {
			pullToRefreshListView.onRefreshComplete();
			// Status codes other than -99, 1 and 2 only stop the indicator, with no toast.
			switch (statusCode) {
			case -99:
				ToastUtils.show(context.getString(R.string.error_web_notify_text)); 
				break;
			case 1:
			case 2:
				ToastUtils.show(context.getString(R.string.no_data_notify_text)); 
				break;
			}
		}

		@Override
		public void isHasMoreData(boolean hasMore) {
			MLog.i("isHasMoreData=" + hasMore);
			
			if (!hasMore) {
				pullToRefreshListView.hideAddMoreView();
				// Removing before adding keeps the footer attached once even if this runs again on
				// a later page.
				pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
				pullToRefreshListView.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	}
}
