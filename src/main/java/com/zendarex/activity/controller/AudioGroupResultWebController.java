/*
 * Fetches the first page of the audio channel from the server and replaces the rows, the listen
 * list and the cache. getData stores the views, key and pDir in fields for the callbacks. It sends
 * an empty maxid with the fragment's category, system type, sinceid and the stored time_request.
 * onStart clears the fragment's refresh flag, and onFinish or onFail set it again. A non-empty
 * answer stores its time_response under the key, fills the adapter, scrolls to the top and sets
 * the listen list. When pDir is set, it also writes the cache with isMore false. isHasMoreData
 * picks the pull mode and the footer.
 */
package com.zendarex.activity.controller;

import android.app.Activity;
import android.os.Handler;

import com.zendarex.action.file.SaveAudioGroupResultByFile;
import com.zendarex.action.web.GetAudioGroupResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopicObject;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.AudioUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the first page of the audio channel's list, replaces the rows and the listen list with
 * it and caches it; the pull modes and the footer follow whether more pages exist.
 */
public class AudioGroupResultWebController extends BaseListController {

	private Activity context;
	private PullToRefreshListView listview;
	private NewsSingleItemAdapter adapter;
	private String key;
	private String pDir;

	public AudioGroupResultWebController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		listview = fragment.getListView();
		// When refresh is not allowed, the list pulls only from the start until isHasMoreData sets
		// the mode.
		if (!fragment.isCanRefresh()) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getActivity();
		pDir = fragment.getpDir();
		key = fragment.getKey();
		Map<String, Object> params = new HashMap<String, Object>();
		// The timestamp of the last answer saved under this key, or "0" the first time.
		params.put("time_request", PreferenceUtils.getStringPreference(key, "0", App.getInstance()));
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("categoryid", fragment.getCategoryid());
		params.put("categorytype", fragment.getCategorytype());
		params.put("systype", fragment.getSystype());
		params.put("maxid", "");
		params.put("sinceid", fragment.getSinceid());
		new GetAudioGroupResultByWeb().execute(context, params, new ResultListener());
	}

	private void saveData(Map<String, Object> result) {
		// The refresh time under the key is recorded before the save is posted. The save action
		// receives the server's own result map, with isMore false added.
		SystemManager.getInstance().setItemNewsInterval(key, System.currentTimeMillis());
		result.put("isMore", false);
		if (context != null) {
			ActionController.postFile(context, SaveAudioGroupResultByFile.class, result, null);
		}
	}

	private class ResultListener implements IResultListener {

		@Override
		public void onStart() {
			if (fragment.isRefreshFlag()) {
				fragment.setRefreshFlag(false);
			}
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			ArrayList<NewsGroup> rows = AudioGroupResultFileController.toRows(
					(TopicObject) result.get("data"));
			listview.onRefreshComplete();
			fragment.setRefreshFlag(true);
			if (CheckUtils.isEmptyList(rows)) {
				onFail(1);
				return;
			}
			// Stored only for a non-empty answer, so the next getData sends the time of the last
			// answer that had rows. The preference uses the same key as the cache.
			PreferenceUtils.saveStringPreference(key, (String) result.get("time_response"),
					App.getInstance());
			adapter.setNewsGroups(rows);
			adapter.notifyDataSetChanged();
			// Returns to the first row, since the replaced list could otherwise keep the scroll
			// position of the old rows.
			listview.setSelection(0);
			AudioUtils.setListenList(rows);
			if (CheckUtils.isNoEmptyStr(pDir)) {
				saveData(result);
			}
		}

		@Override
		public void onFail(int statusCode) {
			// Completed a little later, so it also ends a refresh that onFinish has just ended.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 100);
			if (context != null) {
				if (statusCode == -99) {
					ToastUtils.show(context.getString(R.string.error_web_notify_text));
				} else if (statusCode == 1 || statusCode == 2) {
					ToastUtils.show(context.getString(R.string.no_data_notify_text));
				}
			}
			fragment.setRefreshFlag(true);
		}

		@Override
		public void isHasMoreData(boolean hasMore) {
			// Removing the footer first keeps it attached at most once.
			listview.getListView().removeFooterView(fragment.getFooter_layout());
			if (hasMore) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				listview.showAddMoreView();
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.hideAddMoreView();
				listview.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	}
}
