/*
 * Shows the news list of one subject. getCenterView builds the list, its adapter and its empty
 * view, and these must exist before the callbacks of load run, because the callbacks write into
 * them. load shows progress and runs SubjectTask with the two ids taken from the intent. On
 * success, items flattens the subject's groups into one list for the adapter. Every outcome hides
 * the progress and sets the empty view text, which tells no data apart from no network.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.SearchNewsListAdapter;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopicObject;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTaskBase;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject (special topic): the news of the subject "articleid" in "categoryid"
 * (content/getlistbytopicid), opened from a news_link "5|id". A tap opens a news item.
 */
public class SubjectActivity extends MActivity {

	private ListView listView;
	private TextView emptyView;
	private SearchNewsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.search_subject_title);
		// Both ids are read from the intent as they are; a missing extra is passed on as null.
		load(getIntent().getStringExtra("articleid"), getIntent().getStringExtra("categoryid"));
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.subject_layout, null);
		listView = (ListView) view.findViewById(R.id.subject_list);
		emptyView = (TextView) view.findViewById(R.id.subject_empty);
		adapter = new SearchNewsListAdapter(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		return view;
	}

	private void load(String subjectId, String categoryId) {
		showProgress();
		new SubjectTask(this, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				hideProgress();
				// The data is cast to TopicObject. items turns a null topic or missing groups into
				// an empty list, which the empty view then covers.
				adapter.setData(items((TopicObject) data));
				// This is set even on success, because an empty subject is shown through the empty
				// view.
				emptyView.setText(R.string.no_data_notify_text);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				hideProgress();
				emptyView.setText(R.string.no_data_notify_text);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				hideProgress();
				emptyView.setText(R.string.error_web_notify_text);
				ToastUtils.showNoWeb();
			}
		}).execute(subjectId, categoryId);
	}

	/** The news of every group of the subject, in order. */
	static ArrayList<GroupData> items(TopicObject topic) {
		ArrayList<GroupData> items = new ArrayList<GroupData>();
		// Null group lists and null group_data are skipped. For example, a subject with one group
		// of 3 items and one group with null data gives 3 items.
		if (topic != null && topic.getNewsGroups() != null) {
			for (NewsGroup group : topic.getNewsGroups()) {
				List<GroupData> data = group.getGroup_data();
				if (data != null) {
					items.addAll(data);
				}
			}
		}
		return items;
	}

	/** Fetches a subject's list: execute(subject id, category id). */
	static class SubjectTask extends NetTaskBase {

		SubjectTask(Context context, NetCallBack callBack) {
			// Tag 0 is passed to NetTaskBase. The callbacks receive it as tag but do not use it.
			super(0, context, callBack);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The params are cast to String in order: [0] is the subject id and [1] the category
			// id, matching execute(subjectId, categoryId).
			return new HttpRequestUtils().getSubject((String) params[0], (String) params[1]);
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getBottomView() {
		return null;
	}
}
