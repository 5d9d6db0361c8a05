/*
 * Searches institutions by keyword and lists them in a pull-to-refresh list with a subscribe
 * button on each row. A search starts from the intent's keyword extra or the search button; both
 * set key and call getdata, which runs a NetTask3 with tag 5 whose result reaches bindData and
 * replaces the adapter's list. Tapping a row opens InstitutionDetailActivity for it. Tapping the
 * subscribe button of a row not yet subscribed stores its position and direction, sends a tag-9
 * task, and when that result arrives bindData adjusts the row's shown count through
 * refreshSubscribeCount.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.HotKeyAdapter;
import com.zendarex.activity.widget.AutomaticWrapViewGroup;
import com.zendarex.base.App;
import com.zendarex.entry.Institution;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;

public class GovSearchActivity extends MActivity implements IBindData3 {
	private EditText searchEt;
	private View search_bg;
	private ImageView iv1;
	private TextView bt;
	private HotKeyAdapter adapter;
	private ScrollView hotKeyLayout;
	private View empty_view;
	private AutomaticWrapViewGroup lv;
	/**
	 * Starts empty and is handed to the adapter by reference; bindData swaps in a new list and
	 * passes it to the adapter again.
	 */
	private ArrayList<Institution> subscribeList = new ArrayList<Institution>();
	PullToRefreshListView lsitView;
	SearchResultAdapter mAdapter;
	String maxId;
	String keyWord = "";
	String key;
	public static final String KEYWORD = "keyword";
	public static final String FLAG = "flag";
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.search_text);
		// initView must run first because setText needs searchEt; a non-empty keyword extra starts
		// a search at once.
		initView();
		key = getIntent().getStringExtra(KEYWORD);
		if (!CheckUtils.isEmptyStr(key)) {
			searchEt.setText(key);
			getdata();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getView reads SubscribeManager on every bind, so redrawing here picks up subscriptions
		// changed while the screen was away.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void initView() {
		searchEt = (EditText) findViewById(R.id.searchEt);
		search_bg = findViewById(R.id.searchBg);
		iv1 = (ImageView) findViewById(R.id.iv1);
		bt = (TextView) findViewById(R.id.searchBtn);
		empty_view = LayoutInflater.from(this).inflate(R.layout.search_empty,
				null);
		StyleManager.getInstance().setBackgound(empty_view);
		lsitView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Replace the list's default empty view with the search one
		ListView mListView = lsitView.getListView();
		// The list's own empty view is removed and the search one is added to the same parent;
		// setEmptyView then shows it only when the adapter has no rows.
		if (lsitView.getCustomEmptyView() != null) {
			((ViewGroup) mListView.getParent()).removeView(lsitView
					.getCustomEmptyView());
		}
		empty_view.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(empty_view);
		mListView.setEmptyView(empty_view);

		StyleManager.getInstance().setBackgound(lsitView);
		StyleManager.getInstance().setItemTitleTextColor(searchEt);
		// Only pulling at the list's end triggers a refresh, which reaches the footer branch and
		// getMoreData.
		lsitView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitView.setVisibility(View.VISIBLE);
		mAdapter = new SearchResultAdapter(mContext);
		lsitView.setAdapter(mAdapter);
		mAdapter.setData(subscribeList);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is copied into key at click time, so later pulls reuse the last
				// submitted keyword even if the box has been edited since.
				key = searchEt.getText().toString();
				getdata();
			}
		});

		lsitView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A null item, as getItem returns when the list is empty, opens nothing.
				Institution mInstitution = (Institution) arg0
						.getItemAtPosition(position);
				MLog.s("---" + mInstitution);
				if (mInstitution != null) {
					Intent intent = new Intent(GovSearchActivity.this,
							InstitutionDetailActivity.class);
					intent.putExtra("institution_id",
							mInstitution.getId());
					intent.putExtra("institution_name",
							mInstitution.getName());
					intent.putExtra("institution_url",
							mInstitution.getWap_url());
					GovSearchActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.common_in_from_right,
							R.anim.common_out_to_left);
				}
			}
		});
		lsitView.setOnRefreshListener(mRefreshListener);
	}

	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Header pulls start a fresh search; footer pulls run the same keyword request without
			// the progress dialog.
			if (lsitView.isHeaderShown()) {
				getdata();
			} else if (lsitView.isFooterShown()) {
				getMoreData();
			}
		}

	};

	public void getMoreData() {
		// Tag 5 is the one bindData treats as a search result list.
		NetTask3 task = new NetTask3(this, 5);
		task.execute(key);
	}

	/**
	 * An empty key does nothing, so no progress dialog is shown for a blank search.
	 */
	public void getdata() {
		if (!CheckUtils.isEmptyStr(key)) {
			maxId = null;
			showProgress();
			getMoreData();
		}
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return isNightMode ? inflater.inflate(R.layout.gov_search_layout_night,
				null) : inflater.inflate(R.layout.gov_search_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	public class SearchResultAdapter extends BaseAdapter {
		private ArrayList<Institution> modes;
		private Context context;

		public SearchResultAdapter(Context context) {
			super();
			this.context = context;
		}

		class ViewHolder {
			TextView title;
			Button add;
			TextView sum;
		}

		public void setData(ArrayList<Institution> modes) {
			this.modes = modes;
		}

		@Override
		public int getCount() {
			return modes != null && modes.size() > 0 ? modes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Null for a null or empty list; otherwise the position must be within the list.
			return modes != null && modes.size() > 0 ? modes.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_result_item, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.sum = (TextView) convertView.findViewById(R.id.sum);
				holder.add = (Button) convertView.findViewById(R.id.add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Colours are set on every bind, not just on inflate, so recycled rows follow the
			// current night mode.
			StyleManager.getInstance().setItemTitleTextColor(holder.title);
			if (StyleManager.getInstance().isNightMode()) {
				holder.sum.setTextColor(App.getInstance().getResources()
						.getColor(R.color.night_gov_sub));
			} else {
				holder.sum.setTextColor(App.getInstance().getResources()
						.getColor(R.color.ask_text_gray));
			}

			if (modes != null && modes.size() > 0) {
				final Institution cityInfo = modes.get(position);
				if (cityInfo != null) {
					final String id = cityInfo.getId();
					holder.title.setText(cityInfo.getName());
					String num = cityInfo.getStrlikes();
					if (CheckUtils.isNoEmptyStr(num)) {
						holder.sum.setVisibility(View.VISIBLE);
						holder.sum.setText("订阅数:" + num);
					} else {
						// INVISIBLE rather than GONE keeps the row's layout the same with or
						// without a count.
						holder.sum.setVisibility(View.INVISIBLE);
					}
					// Read once per bind and captured by the click listener, so the button acts on
					// the state shown when the row was drawn.
					final boolean isSubscribed = SubscribeManager.getInstance()
							.query(id);
					if (StyleManager.getInstance().isNightMode()) {
						if (isSubscribed) {
							holder.add
									.setBackgroundResource(R.drawable.hadsubscribe_night);
						} else {
							holder.add
									.setBackgroundResource(R.drawable.subscribe_night);
						}
					} else {
						if (isSubscribed) {
							holder.add
									.setBackgroundResource(R.drawable.hadsubscribe);
						} else {
							holder.add
									.setBackgroundResource(R.drawable.subscribe);
						}
					}
					holder.add.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The task result carries only a tag and object, so the row position
							// and direction are kept in fields for refreshSubscribeCount.
							mPosition = position;
							mIsSubscribed = !isSubscribed;
							if (mIsSubscribed) {
								Subscription temp = new Subscription(id,
										cityInfo.getName(), "", cityInfo
												.getWap_url(), cityInfo
												.getStrlikes());
								NetTask3 task = new NetTask3(
										GovSearchActivity.this, 9);
								task.execute(temp);
							}
						}
					});
				}
			}
			return convertView;
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// The pull indicator and progress dialog are stopped for every result, including a null
		// one.
		lsitView.onRefreshComplete();
		hideProgress();
		if (object != null) {
			if (tag == 5) {
				// A tag-5 result replaces the shown list rather than appending to it.
				subscribeList = (ArrayList<Institution>) object;
				mAdapter.setData(subscribeList);
				mAdapter.notifyDataSetChanged();
			} else if (object != null && tag == 9) {
				refreshSubscribeCount();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean mIsSubscribed;
	private int mPosition;

	public void refreshSubscribeCount() {
		// mPosition comes from the last subscribe click; the size check skips positions past the
		// current list.
		if (subscribeList != null && subscribeList.size() > mPosition) {
			Institution cityInfo = subscribeList.get(mPosition);
			if (cityInfo != null) {
				int subnum = 0;
				try {
					// The shown count is changed only when it is a plain number. For example, "12"
					// becomes "13" on subscribe, and "1.5万" stays as it is.
					subnum = Integer.parseInt(cityInfo.getStrlikes());
				} catch (Exception e) {
					return;
				}
				if (mIsSubscribed) {
					subnum = subnum + 1;
				} else if (subnum > 0) {
					subnum = subnum - 1;
				}
				cityInfo.setStrlikes(subnum + "");
			}
		}
	}

	public EditText getSearchEt() {
		return searchEt;
	}
}
