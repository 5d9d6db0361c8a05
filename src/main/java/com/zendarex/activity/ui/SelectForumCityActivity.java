/*
 * Shows the top-level province list through a ForumCityAct, which supplies the AlphabetListView
 * and the cache key. Cached data loads first, and a web refresh runs once the five-minute timeout
 * has passed. Entries with children open SelectForumActivity for result with the same mode, and a
 * RESULT_OK that comes back from that chain finishes this screen too. Also provides static timeout
 * helpers and an alphabetical comparator.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.act.ForumCityAct;
import com.zendarex.activity.controller.ForumCityFileController;
import com.zendarex.activity.controller.ForumCityWebController;
import com.zendarex.activity.widget.AlphabetListView;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.PreferenceUtils;

import java.util.Comparator;

public class SelectForumCityActivity extends MActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ForumCityAct act;
	private AlphabetListView listView;
	private ForumCityFileController fileController;
	private ForumCityWebController webController;

	private int forumMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = new ForumCityAct(this);
		forumMode = getIntent().getIntExtra("select_forum_mode", 0);

		initViews();
		setListener();
		getData();
		// This level uses a five-minute window, while SelectForumActivity uses six hours.
		if (isFiveOverTimeOut(act.getKey(), this)) {
			getRefreshData();
		}
	}

	/**
	 * listView is taken from act, so act must be built before initViews runs.
	 */
	private void initViews() {
		setTitle(R.string.select_province);
		hideNextBtn();
		listView = act.getListView();
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
	}

	private void getData() {
		if (fileController == null) {
			fileController = new ForumCityFileController(act);
		}
		fileController.getData();
	}

	private void getRefreshData() {
		if (webController == null) {
			webController = new ForumCityWebController(act);
		}
		webController.getData();
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.select_forum_city_layout, null);
		if (StyleManager.getInstance().isNightMode()) {
			view.setBackgroundResource(R.color.night_bg_color);
		} else {
			view.setBackgroundResource(R.color.setting_bg);
		}
		return view;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AskGovernment temp = (AskGovernment) parent.getItemAtPosition(position);
		if (temp.isHasChild()) {
			Intent i = new Intent(this, SelectForumActivity.class);
			i.putExtra("forum", temp);
			i.putExtra("select_forum_mode", forumMode);
			startActivityForResult(i, 4001);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
		} else {
			// Entries without children only show a toast.
			Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the timestamp last stored under key, with 0 for a key never written, and asks
	 * CommonUtils whether the named window has passed since then.
	 */
	public static boolean isOverTimeOut(String key, Context context) {
		long previous = PreferenceUtils.getLongPreference(key, 0, context);
		return CommonUtils.isTimeOut(previous, "six_hour");
	}

	public static boolean isFiveOverTimeOut(String key, Context context) {
		long previous = PreferenceUtils.getLongPreference(key, 0, context);
		return CommonUtils.isTimeOut(previous, "five_minute");
	}

	/**
	 * Orders entries by their upper-cased first character using String.compareTo, so "b" and "B"
	 * compare equal, and "h" against "B" compares "H" with "B" and sorts the B entry first.
	 */
	public static Comparator<AskGovernment> comparator = new Comparator<AskGovernment>() {

		@Override
		public int compare(AskGovernment city1, AskGovernment city2) {
			String c1 = city1.getFirstChar().toUpperCase();
			String c2 = city2.getFirstChar().toUpperCase();
			return c1.compareTo(c2);
		}
	};

}
