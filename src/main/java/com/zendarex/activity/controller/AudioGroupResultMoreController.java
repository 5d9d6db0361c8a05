/*
 * Fetches the next page of the audio channel from the server and appends it. getData copies the
 * fragment's list view, adapter, activity and pDir into fields for the callbacks. It sends the
 * fragment's category, system type and sinceid together with the adapter's maxid. onFinish splits
 * the answer into rows with AudioGroupResultFileController.toRows and appends them to the adapter
 * and the listen list. It then forwards the whole result map to SaveAudioGroupResultByFile.
 */
package com.zendarex.activity.controller;

import android.app.Activity;

import com.zendarex.action.file.SaveAudioGroupResultByFile;
import com.zendarex.action.web.GetAudioGroupResultByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopicObject;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.AudioUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the next page of the audio channel's list, after the last item shown, and appends it to
 * the rows, the listen list and the cached copy.
 */
public class AudioGroupResultMoreController extends BaseListController {

	private Activity context;
	private PullToRefreshListView listview;
	private NewsSingleItemAdapter adapter;
	private String pDir;

	public AudioGroupResultMoreController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		listview = fragment.getListView();
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getMActivity();
		pDir = fragment.getpDir();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", fragment.getKey());
		params.put("path_dir", pDir);
		params.put("categoryid", fragment.getCategoryid());
		params.put("categorytype", fragment.getCategorytype());
		params.put("systype", fragment.getSystype());
		params.put("maxid", adapter.getMaxId());
		params.put("sinceid", fragment.getSinceid());
		new GetAudioGroupResultByWeb().execute(context, params, new ResultListener());
	}

	private class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			listview.onRefreshComplete();
			// toRows returns an empty list for a missing TopicObject, so a null answer and an
			// answer with no groups both become status 1.
			ArrayList<NewsGroup> rows = AudioGroupResultFileController.toRows(
					(TopicObject) result.get("data"));
			if (CheckUtils.isEmptyList(rows)) {
				onFail(1);
				return;
			}
			adapter.addMoreData(rows);
			adapter.notifyDataSetChanged();
			AudioUtils.addListenList(rows);
			if (CheckUtils.isNoEmptyStr(pDir)) {
				// The server's result map itself goes to the save action, with isMore true added
				// to mark it as a following page.
				result.put("isMore", true);
				ActionController.postFile(context, SaveAudioGroupResultByFile.class, result, null);
			}
		}

		@Override
		public void onFail(int statusCode) {
			listview.onRefreshComplete();
			// -99 shows the network error text, and 1 or 2 show the no-data text. Here the pull
			// ends at once rather than after a posted delay.
			if (statusCode == -99) {
				ToastUtils.show(context.getString(R.string.error_web_notify_text));
			} else if (statusCode == 1 || statusCode == 2) {
				ToastUtils.show(context.getString(R.string.no_data_notify_text));
			}
		}

		@Override
		public void isHasMoreData(boolean hasMore) {
			if (!hasMore) {
				listview.hideAddMoreView();
				listview.getListView().removeFooterView(fragment.getFooter_layout());
				listview.getListView().addFooterView(fragment.getFooter_layout());
			}
		}
	}
}
