/*
 * Shows a numbered list of departments from one request. onCreate sets up a string list and loads
 * it with the optional articleid. Every outcome hides the progress, and showRows turns the answer
 * into one text row per department or, on failure, empties the list so the empty text shows.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.BaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ranking of the departments (articletype "rank"): each one's questions and replies, as
 * ask/governmentsort lists them; "articleid", when given, names the government whose
 * departments are ranked.
 */
public class AskRankActivity extends MActivity {

	private ArrayAdapter<String> adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ask_rank);
		hideNextBtn();
		adapter = new ArrayAdapter<String>(this, R.layout.ask_rank_item, R.id.ask_rank_text,
				new ArrayList<String>());
		((ListView) findViewById(R.id.rank_list)).setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.rank_empty);
		load(getIntent().getStringExtra("articleid"));
	}

	private void load(final String id) {
		showProgress();
		// Each of the three outcomes below ends the showProgress started above with hideProgress.
		new BaseManager.WebTask(0, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				hideProgress();
				showRows(data);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				hideProgress();
				toast(R.string.no_data_notify_text);
				// Passing null clears the rows and shows the empty text.
				showRows(null);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				hideProgress();
				toast(R.string.error_web_notify_text);
				showRows(null);
			}
		}, true) {
			@Override
			protected BaseResult request() {
				return new HttpRequestUtils().getAskRank(id);
			}
		}.start();
	}

	/** data is the answer's list: {name, question_num, reply_num} per department, best first. */
	private void showRows(Object data) {
		adapter.clear();
		if (data instanceof List) {
			// Places count only map rows: for [map, "x", map] the rows are numbered 1 and 2.
			int place = 1;
			for (Object row : (List<?>) data) {
				if (row instanceof Map) {
					Map<?, ?> department = (Map<?, ?>) row;
					// The ask_rank_row string receives the place, name, question count and reply
					// count, in that order.
					adapter.add(getString(R.string.ask_rank_row, place++,
							text(department.get("name")), text(department.get("question_num")),
							text(department.get("reply_num"))));
				}
			}
		}
		adapter.notifyDataSetChanged();
		// This also covers an answer whose list held no map rows.
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/** Gson reads JSON numbers as doubles; whole numbers are shown without ".0". */
	private static String text(Object value) {
		if (value instanceof Number) {
			// 12.0 becomes "12"; a fraction is cut off, so 3.7 becomes "3".
			return String.valueOf(((Number) value).longValue());
		}
		return value == null ? "" : value.toString();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_ask_rank, null);
	}

	@Override
	protected View getBottomView() {
		// This screen has no bottom bar.
		return null;
	}

	@Override
	protected void next() {
	}
}
