/*
 * Lists the child forums of the AskGovernment passed as the "forum" extra. Cached data loads first
 * through ForumFileController, and a ForumWebController refresh runs only when the six-hour
 * timeout for this forum's key has passed. Both controllers are built with this activity, whose
 * public getters expose the id, key, directory, adapter and list. Tapping an entry that has
 * children opens another instance of this activity for result, so a final choice at any depth
 * finishes each level with RESULT_OK. A leaf entry either becomes SystemManager's selected forum
 * (mode 0) or opens AskListActivity.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.ForumAdapter;
import com.zendarex.activity.controller.ForumFileController;
import com.zendarex.activity.controller.ForumWebController;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;

public class SelectForumActivity extends MActivity implements
		AdapterView.OnItemClickListener {

	private AskGovernment temp;
	private PullToRefreshListView mListView;
	private ForumAdapter adapter;
	private View empty_view;
	private ForumFileController fileController;
	private ForumWebController webController;

	private String pDir;
	private String fid;
	private String key;

	/**
	 * 0 returns a chosen leaf as the current forum; any other value opens the question list. The
	 * mode is passed down to each child level.
	 */
	private int forumMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		temp = (AskGovernment) getIntent().getSerializableExtra("forum");
		forumMode = getIntent().getIntExtra("select_forum_mode", 0);
		// Without the extra, nothing is set up or loaded.
		if (temp != null) {
			initViews();
			getData();
			if (SelectForumCityActivity.isOverTimeOut(key, this)) {
				getRefreshData();
			}
		}
	}

	private void initViews() {
		setTitle(temp.getName());
		// Local government entries are keyed by fid and all others by id. For example, id "7"
		// gives key "forum_7" and pDir "Forum_7".
		if (temp.getIsLocalGov()) {
			fid = temp.getFid();
		} else {
			fid = temp.getId();
		}
		key = "forum_" + fid;
		pDir = "Forum_" + fid;
		hideNextBtn();
		adapter = new ForumAdapter(this);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Pull-to-refresh is off, so the web refresh happens only through the timeout check in
		// onCreate.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		StyleManager.getInstance().setBackgound(mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		if (fileController == null) {
			fileController = new ForumFileController(this);
		}
		fileController.getData();
	}

	private void getRefreshData() {
		if (webController == null) {
			webController = new ForumWebController(this);
		}
		webController.getData();
	}

	@Override
	protected View getCenterView() {

		View view = inflater.inflate(R.layout.sort_layout, null);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getItemAtPosition(position) != null) {
			AskGovernment temp = (AskGovernment) parent
					.getItemAtPosition(position);
			if (temp != null) {
				if (temp.isHasChild()) {
					Intent i = new Intent(this, SelectForumActivity.class);
					i.putExtra("forum", temp);
					i.putExtra("select_forum_mode", forumMode);
					startActivityForResult(i, 4001);
					overridePendingTransition(R.anim.common_in_from_right,
							R.anim.common_out_to_left);
				} else if (!temp.isHasChild()) {
					// Mode 0 stores the leaf and returns RESULT_OK, which cascades up through the
					// parents' onActivityResult.
					if (forumMode == 0) {
						SystemManager.getInstance().setForum(temp);
						Intent i = new Intent();
						setResult(RESULT_OK, i);
						finish();
					} else {
						Intent i = new Intent(this, AskListActivity.class);
						i.putExtra("forum", temp);
						startActivity(i);
						overridePendingTransition(R.anim.common_in_from_right,
								R.anim.common_out_to_left);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from a child level started with 4001 cascades; a cancelled child leaves
		// this level open.
		if (requestCode == 4001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public String getFid() {
		return fid;
	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}

	public ForumAdapter getAdapter() {
		return adapter;
	}

	public AskGovernment getTemp() {
		return temp;
	}

	public PullToRefreshListView getmListView() {
		return mListView;
	}

}
