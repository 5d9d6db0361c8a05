package com.zendarex.activity.controller;

import com.zendarex.action.file.GetAudioGroupResultByFile;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopicObject;
import com.zendarex.utils.AudioUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the cached copy of the audio channel's list (the TopicObject SaveAudioGroupResultByFile
 * wrote under the fragment's pDir and key) until the server's answer replaces it, and makes its
 * audio items the listen list.
 */
public class AudioGroupResultFileController extends BaseListController {

	/** group_style of the group that holds the audio items. */
	static final String AUDIO_GROUP_STYLE = "3";

	private NewsSingleItemAdapter adapter;

	public AudioGroupResultFileController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getData() {
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", fragment.getKey());
		params.put("path_dir", fragment.getpDir());
		ActionController.postFile(fragment.getActivity(), GetAudioGroupResultByFile.class, params,
				new ResultListener());
	}

	/**
	 * The list rows of an audio list answer: the audio group's items one row each (the audio row
	 * shows one item), the other groups as they are.
	 */
	static ArrayList<NewsGroup> toRows(TopicObject topicObject) {
		ArrayList<NewsGroup> rows = new ArrayList<NewsGroup>();
		if (topicObject == null || topicObject.getNewsGroups() == null) {
			return rows;
		}
		for (NewsGroup group : topicObject.getNewsGroups()) {
			if (group == null) {
				continue;
			}
			if (AUDIO_GROUP_STYLE.equals(group.getGroup_style()) && group.getGroup_data() != null) {
				for (GroupData item : group.getGroup_data()) {
					NewsGroup row = new NewsGroup();
					row.setGroup_style(AUDIO_GROUP_STYLE);
					List<GroupData> data = new ArrayList<GroupData>();
					data.add(item);
					row.setGroup_data(data);
					rows.add(row);
				}
			} else {
				rows.add(group);
			}
		}
		return rows;
	}

	private class ResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			// The server's first page may have come first; the cache must not replace it.
			if (adapter == null || !adapter.isEmpty()) {
				return;
			}
			ArrayList<NewsGroup> rows = toRows((TopicObject) result.get("data"));
			adapter.setNewsGroups(rows);
			adapter.notifyDataSetChanged();
			AudioUtils.setListenList(rows);
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	}
}
