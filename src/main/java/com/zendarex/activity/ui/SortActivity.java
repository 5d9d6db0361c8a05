package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.SortListAdapter;
import com.zendarex.activity.controller.DomainsFileController;
import com.zendarex.activity.controller.DomainsWebController;
import com.zendarex.entry.AskDomains;

/**
 * Picks the domain (intent_name "domains") or the type ("types") of a question: the cached list
 * first, the server's when the cache is older than six hours. The pick goes back as RESULT_OK
 * with the AskDomains under "sort".
 */
public class SortActivity extends MActivity implements AdapterView.OnItemClickListener {

	private String type;
	private String key;
	private String pDir;
	private SortListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("intent_name");
		if (!"types".equals(type)) {
			type = "domains";
		}
		key = "ask_sort_" + type;
		pDir = "Ask_sort_" + type;
		setTitle("types".equals(type) ? R.string.ask_select_type : R.string.ask_select_domain);
		hideNextBtn();
		adapter = new SortListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.sort_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		new DomainsFileController(this).getData();
		if (SelectForumCityActivity.isOverTimeOut(key, this)) {
			new DomainsWebController(this).getData();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_sort, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AskDomains sort = (AskDomains) parent.getItemAtPosition(position);
		if (sort != null) {
			Intent data = new Intent();
			data.putExtra("sort", sort);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public SortListAdapter getAdapter() {
		return adapter;
	}

	/** "domains" or "types", the last part of the list's url. */
	public String getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}
}
