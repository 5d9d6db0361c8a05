/*
 * Shows the signed-in user's questions and their progress in a pull-to-refresh list. It first
 * fills the adapter from asks already held by MyAskManager, then has MyQuestionWebController fetch
 * fresh data. The inherited login flow shows an AttendLoginLayout found inside the center view; a
 * successful login closes it, refetches and syncs user data. Tapping a row opens
 * AskDetailsActivity. The public getters and setters expose the key, directory, page number,
 * device id, list and adapter to the controllers, which are built with this activity.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskProgressAdapter;
import com.zendarex.activity.controller.MyQuestionMoreController;
import com.zendarex.activity.controller.MyQuestionWebController;
import com.zendarex.activity.widget.AttendLoginLayout;
import com.zendarex.entry.Ask;
import com.zendarex.http.IBindData3;
import com.zendarex.manager.MyAskManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.UserDataManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.AnimUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;

import java.util.List;

public class MyQuestionsActivity extends AttendLoginActivitiy implements IBindData3,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Pulls only from the start; the list has no pull-up loading.
	 */
	private PullToRefreshListView mListView;
	private RelativeLayout layout_footer;
	private AskProgressAdapter adapter;
	private RelativeLayout notifyView;
	private TextView notifyTextView;
	private String userId, udid;
	/**
	 * Page counter starts at 1 and is changed only through setPageNo.
	 */
	private int pageNo = 1;
	private List<Ask> lists;
	private MyQuestionWebController webController;
	private MyQuestionMoreController moreController;
	private String key, pDir;
	private AttendLoginLayout layout_login;
	/**
	 * The login panel is assigned in getCenterView, not in initViews.
	 */
	private View empty_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is in place while the base class sets itself up.
		attendFlag = "_ask";
		super.onCreate(savedInstanceState);
		initViews();
		// Shows locally held asks at once, then starts the network refresh that follows.
		getData();
		getRefreshData();
	}

	private void initViews() {
		userId = UserCenterManager.getPeopleId(this);
		udid=DeviceParameter.getUUID();
		// Directory and key values are read back through getpDir and getKey.
		pDir="Ask_user";
		key="ask_user";
		hideNextBtn();
		setTitle(R.string.ask_progress);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		notifyView = (RelativeLayout) findViewById(R.id.local_ask_none);
		notifyTextView = (TextView) findViewById(R.id.local_ask_none_txt);

		// The footer layout is inflated once here; setFooter only attaches or detaches it.
		if (isNightMode) {
			layout_footer = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.layout_ask_footer_night, null);
		} else {
			layout_footer = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.layout_ask_footer, null);
		}
		// notifyView shows whenever the adapter holds no rows.
		mListView.setEmptyView(notifyView);
		adapter = new AskProgressAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		StyleManager.getInstance().setMyCommentListViewHeaderBackground(
				mListView.getHeaderLayout());
		StyleManager.getInstance().setMyCommentListViewHeaderBackground(
				mListView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// Needs layout_login to be set already, so getCenterView must have run before initViews.
		layout_login.setOnCloseListener(new AttendLoginLayout.OnCloseListener() {
			@Override
			public void onClose() {
			}
		});
	}

	public void onLoginSuccess() {
		layout_login.close();
		// Refetches the list for the newly logged-in user, then syncs that user's data.
		getRefreshData();
		UserDataManager.SynCollectAndCommentAndSubscribe(true, false, true,
				false, false);
	}

	@Override
	public boolean isManual() {
		return false;
	}

	@Override
	public void onFakeLogin(boolean isAttendLogin) {
		if (isAttendLogin) {
			layout_login.setVisibility(View.VISIBLE);
			// Builds an adapter only if none exists yet, so an existing one and its rows are kept.
			if (adapter == null) {
				adapter = new AskProgressAdapter(this);
			}
		}
	}

	@Override
	public void onDialogClose() {
		layout_login.setVisibility(View.VISIBLE);
		// Expands the login panel over 200 ms to a 40dp height, converted to pixels for this
		// device.
		AnimUtils.expand(layout_login, 200,
				DeviceParameter.dip2px(this, 40), null, null);
	}

	@Override
	public String configDialogClickEventName() {
		return "";
	}

	@Override
	public void onLogged() {

	}

	private void getData() {
		lists = MyAskManager.getInstance().getAsks();
		adapter.setAskList(lists);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The controller is created on first use and reused by later refreshes.
	 */
	private void getRefreshData() {
		if (webController == null) {
			webController = new MyQuestionWebController(this);
		}
		webController.getData();

	}

	/**
	 * Lazily builds and reuses its controller, like getRefreshData.
	 */
	private void getMoreData() {

		if (moreController == null) {
			moreController = new MyQuestionMoreController(this);
		}
		moreController.getData();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View centerView;
		if (isNightMode) {
			centerView = inflater.inflate(
					R.layout.my_question_sort_layout_night, null);
		} else {
			centerView = inflater.inflate(R.layout.my_question_sort_layout,
					null);
		}
		layout_login = (AttendLoginLayout) centerView
				.findViewById(R.id.layout_login_ask);
		return centerView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void bindData(int tag, Object object) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		if (mListView.isHeaderShown()) {
			// refreshFlag is cleared before the request, so further pulls start nothing while it
			// stays false.
			if (refreshFlag) {
				refreshFlag = false;
				getRefreshData();
			}
		} else if (mListView.isFooterShown()) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Ask ask = null;
		// Rows that give no Ask, such as a null item, open nothing; otherwise the ask id goes
		// under the articleid extra.
		ask = (Ask) parent.getItemAtPosition(position);
		if (ask != null) {
			Intent i = new Intent(this, AskDetailsActivity.class);
			i.putExtra("articleid", ask.getId());
			startActivity(i);
		}

	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}

	public PullToRefreshListView getmListView() {
		return mListView;
	}

	public AskProgressAdapter getAdapter() {
		return adapter;
	}

	public String getUserId_2() {
		return userId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	/**
	 * An empty or null page removes the footer; a non-empty page adds it only when the list
	 * reports exactly one footer view. After one add the count is 2, so repeated non-empty pages
	 * never stack copies.
	 */
	public void setFooter(List<Ask> asks) {
		if (CheckUtils.isEmptyList(asks)) {
			mListView.getListView().removeFooterView(layout_footer);
		} else {
			if (mListView.getListView().getFooterViewsCount() == 1) {
				mListView.getListView().addFooterView(layout_footer);
			}
		}
	}

}
