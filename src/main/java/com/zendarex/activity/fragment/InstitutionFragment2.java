/*
 * A fragment that shows institutions as two linked lists: categories on the left, and the
 * institutions of the selected category on the right, in a list that pages in more rows when
 * pulled. The "mtag" argument (13 or 14) picks the cache file paths, the NetTask3 tags and the
 * load-more URL. setData shows cached categories first, selects the category at cPosition, shows
 * its cached children, then starts network fetches. Every NetTask3 result comes back through
 * bindData, which keys on the tag and compares response timestamps with the cache before replacing
 * data. Both adapters read the fragment's shared fields: cPosition, isNightMode, inflater and the
 * list institution2s.
 */
package com.zendarex.activity.fragment;

import com.zendarex.constants.ActionConstants;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.base.App;
import com.zendarex.entry.Institution2;
import com.zendarex.entry.InstitutionChild;
import com.zendarex.entry.InstitutionParent;
import com.zendarex.entry.InstitutionSystem;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint suppression for the fragment class; its configuration arrives through getArguments() rather
 * than constructor parameters.
 */
@SuppressLint("ValidFragment")
public class InstitutionFragment2 extends Fragment implements IBindData3 {

	private ListView listview;
	private PullToRefreshListView pullToRefreshListView;
	private InstitutionSystemAdapter adapter;
	private InstitutionAdapter institutionAdapter;
	private InstitutionParent institutionParent;
	/**
	 * Categories for the left list; they stay null until the parent cache or a network response
	 * supplies them.
	 */
	private List<InstitutionSystem> institutionSystems;
	/**
	 * Institutions of the current category. The right adapter holds this same reference, so
	 * clearing it or appending to it changes the visible rows once the adapter is notified.
	 */
	private ArrayList<Institution2> institution2s;
	/**
	 * Cached child snapshot for the current category; its response timestamp decides whether a
	 * network result replaces the shown list.
	 */
	private InstitutionChild institutionChild;
	private ImageView shadow;
	private LayoutInflater inflater;
	/**
	 * Parent cache file path, set in setData and reused in bindData to store a newer parent
	 * response.
	 */
	private String pathParent = "";
	private String noNet = "无网络连接";
	/**
	 * Index of the highlighted category; initDatalv2 resets it to 0 when it falls outside the
	 * list.
	 */
	private int cPosition = 0;
	protected View progress_layout;
	protected TextView progress_msg;
	private ProgressBar progress_loading;
	private Drawable listviewBackground;
	/**
	 * Id of the selected category; child and load-more responses carrying any other id are
	 * ignored.
	 */
	private String currentid = "";
	/**
	 * True when mtag is 13 and false for 14 or any other value; selects tags 13/16 versus 14/17,
	 * the cache paths and the load-more URL.
	 */
	public boolean tagBoolean = false;
	private boolean isNightMode = false;
	private int mtag;
	/**
	 * Sent as the "type" request parameter; defaults to 1 when the argument is absent.
	 */
	private int govType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.institution_fragment2, null);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		mtag = getArguments().getInt("mtag");
		govType = getArguments().getInt("gov_type", 1);
		if (mtag == 13) {
			tagBoolean = true;
		} else if (mtag == 14) {
			tagBoolean = false;
		}
		// initView must run before setData, because setData pushes lists into the adapters that
		// initView creates.
		initView(view);
		setData();
		return view;
	}

	/**
	 * Fetches the category list; the result returns to bindData under the same tag, 13 or 14.
	 */
	private void excuteNetTask() {
		if (tagBoolean) {
			new NetTask3(this, 13).execute(govType);
		} else {
			new NetTask3(this, 14).execute(govType);
		}

	}

	/**
	 * When a pager makes the fragment visible, the right list is rebound; the null checks skip
	 * this before onCreateView has run or once the fragment is detached.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && institutionAdapter != null
				&& getActivity() != null) {
			refreshDataLv2();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Night mode is read once into a field that both adapters consult in getView, so it must
		// be set before the notify calls below.
		isNightMode = StyleManager.getInstance().isNightMode();
		refreshDataLv2();
		setbackground();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setMyStyle();
	}

	/**
	 * In night mode an empty right list shows a placeholder drawable instead of the row color; in
	 * day mode both branches set the same background.
	 */
	public void setbackground() {
		if (pullToRefreshListView != null) {
			if (StyleManager.getInstance().isNightMode()) {
				if (institution2s != null && institution2s.size() != 0) {
					pullToRefreshListView.setBackgroundColor(App.getInstance()
							.getResources()
							.getColor(R.color.night_item_bg_color));
				} else {
					pullToRefreshListView
							.setBackgroundResource(R.drawable.pic_default_new);
				}
			} else {
				if (institution2s != null && institution2s.size() != 0) {
					pullToRefreshListView.setBackgroundResource(R.drawable.bg_day);
				} else {
					pullToRefreshListView.setBackgroundResource(R.drawable.bg_day);
				}

			}
		}

	}

	private void initView(View view) {
		progress_layout = view.findViewById(R.id.progress_layout);
		progress_msg = (TextView) view.findViewById(R.id.progress_msg);
		progress_loading = (ProgressBar) view
				.findViewById(R.id.progress_loading);
		listview = (ListView) view.findViewById(R.id.lv1);
		// The layout's original background is kept so setMyStyle can restore it when switching
		// back to day mode.
		listviewBackground = listview.getBackground();
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv2);
		shadow = (ImageView) view.findViewById(R.id.shadow);
		// Only a pull at the bottom triggers onRefresh, which is used purely as load-more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The InstitutionAdapter constructor assigns the fragment's inflater, which both adapters
		// use in getView; it runs before either list draws.
		adapter = new InstitutionSystemAdapter(getActivity());
		institutionAdapter = new InstitutionAdapter(getActivity());
		pullToRefreshListView.setAdapter(institutionAdapter);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The new index is stored before notifying, so getView highlights the tapped row.
				cPosition = position;
				adapter.notifyDataSetChanged();
				InstitutionSystem institutionSystem = (InstitutionSystem) listview
						.getItemAtPosition(position);
				String parentid = institutionSystem.getId();
				// currentid is updated before the request, so that only responses for this
				// category are applied in bindData.
				currentid = parentid;
				setData2(parentid);

			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Institution2 institution2 = (Institution2) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						LocalDetailActivity.class);
				intent.putExtra("institution_id", institution2.getId());
				intent.putExtra("institution_name", institution2.getName());
				String url = institution2.getWap_url();
				intent.putExtra("institution_url", url);
				// Opens the detail screen with the institution's id, name and wap URL;
				// onActivityResult only logs the return.
				startActivityForResult(intent, ActionConstants.INSTITUTION_CODE);
				getActivity().overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pullToRefreshListView.isFooterShown()) {
					if (institution2s != null && institution2s.size() > 0) {
						// The last loaded item's id is sent as maxid with a page size of 15, to
						// request the rows after it.
						String endid = institution2s
								.get(institution2s.size() - 1).getId();
						Map<String, String> paramsmap = new HashMap<String, String>();
						String moreurl = "";
						if (tagBoolean) {
							moreurl = "http://appapi.news.example/v2/gov/orglist";
						} else {
							moreurl = "http://appapi.news.example/v2/government/get?apiname=gov_menu&type=area";
						}
						paramsmap.put("type", govType + "");
						paramsmap.put("parentid", currentid);
						paramsmap.put("count", "15");
						paramsmap.put("maxid", endid);
						// Tag 18 routes the page to bindData's load-more branch, which appends it.
						new NetTask3(InstitutionFragment2.this, 18).execute(
								moreurl, paramsmap);

					} else {
						// With nothing loaded there is no maxid to page from: the toast appears
						// only when offline, and the refresh is ended so the footer indicator
						// doesn't stay spinning.
						toastNoNet();
						pullToRefreshListView.onRefreshComplete();
					}
				}

			}
		});
	}

	/**
	 * Cache first: unserialize the parent file, fill the left list, load children for the selected
	 * category, then request fresh categories.
	 */
	private void setData() {
		if (tagBoolean) {
			pathParent = FileUtils.getInstitutionParentFilePath(13);
		} else {
			pathParent = FileUtils.getInstitutionParentFilePath(14);
		}
		institutionParent = (InstitutionParent) FileUtils.unserializeObject(pathParent);
		if (institutionParent != null) {
			institutionSystems = institutionParent.getData();
		}
		refreshDataLv1();
		initDatalv2();
		excuteNetTask();
	}

	private void refreshDataLv1() {
		if (adapter != null) {
			adapter.setList(institutionSystems);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads one category's institutions. It shows progress and empties the current list; because
	 * the adapter shares that list, the old rows vanish until the cache or the network result
	 * arrives.
	 */
	private void setData2(String id) {
		showProgress();
		if (institution2s != null) {
			institution2s.clear();
		}

		String pathChild = "";
		if (tagBoolean) {
			pathChild = FileUtils.getInstitutionChildFilePath(13, id);
		} else {
			pathChild = FileUtils.getInstitutionChildFilePath(14, id);
		}
		institutionChild = (InstitutionChild) FileUtils
				.unserializeObject(pathChild);
		// With no cached child the timestamp is sent empty; a cached one is sent so it can be
		// compared with the fresh response.
		String timestampChild = "";
		if (institutionChild != null) {
			timestampChild = institutionChild.getResult().getResponseTimestamp();
			institution2s = institutionChild.getData();
		}

		refreshDataLv2();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", govType + "");
		paramsMap.put("parentid", id);
		paramsMap.put("count", "15");
		paramsMap.put("timestamp", timestampChild);
		if (tagBoolean) {
			// The cache path travels with the request; bindData receives the category id and the
			// parsed child under tag 16 or 17.
			new NetTask3(this, 16).execute(paramsMap,
					pathChild);
		} else {
			new NetTask3(this, 17).execute(paramsMap,
					pathChild);
		}
	}

	private void refreshDataLv2() {
		if (institutionAdapter != null) {
			institutionAdapter.setList(institution2s);
			institutionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selects the category at cPosition and loads it; for example, 3 categories with cPosition 5
	 * reset it to 0 and load the first one. An empty or null list does nothing.
	 */
	private void initDatalv2() {
		if (institutionSystems != null && institutionSystems.size() != 0) {
			if (cPosition >= institutionSystems.size()) {
				cPosition = 0;
			}
			InstitutionSystem institutionSystem = institutionSystems
					.get(cPosition);
			String id = institutionSystem.getId();
			currentid = id;
			setData2(id);
		}
	}

	private void refreshSubscribe() {
		if (institutionAdapter != null) {
			institutionAdapter.notifyDataSetChanged();
		}
	}

	private boolean mIsSubscribed;

	/**
	 * The text row appears only when msg passes CheckUtils.isNoEmptyStr; otherwise just the
	 * spinner is shown.
	 */
	public void showProgress(String msg) {
		if (CheckUtils.isNoEmptyStr(msg)) {
			progress_msg.setVisibility(View.VISIBLE);
			progress_msg.setText(msg);
		} else {
			progress_msg.setVisibility(View.GONE);
		}
		progress_layout.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		showProgress("");
	}

	public void hideProgress() {
		progress_layout.setVisibility(View.GONE);
	}

	/**
	 * Shows the no-network toast only when CommonUtils reports no connection, so calls after a
	 * failure with a live network stay silent.
	 */
	public void toastNoNet() {
		if (App.getInstance() != null) {
			if (!CommonUtils.isNetworkConnected()) {
				Toast.makeText(App.getInstance(), noNet, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Callback for every NetTask3 started here; progress is hidden first, whatever the tag.
	 */
	@Override
	public void bindData(int tag, Object object) {
		hideProgress();
		// Tag 9 is the subscribe result; rebinding makes each row query SubscribeManager again,
		// even when the result object is null.
		if (tag == 9) {
			refreshSubscribe();
		}
		if (object != null) {
			switch (tag) {
			case 13:
			case 14:
				InstitutionParent webinstitutionParent = (InstitutionParent) object;
				String webTimestamp=webinstitutionParent.getResult().getResponseTimestamp();
				String timestampParent="";
				if (institutionParent != null) {
					timestampParent = institutionParent.getResult().getResponseTimestamp();
				}
				// Equal timestamps mean the cache is current, so nothing is saved or redisplayed;
				// initDatalv2 still runs and reloads the selected category's children.
				if(!webTimestamp.equals(timestampParent)){
					institutionSystems = webinstitutionParent.getData();
					FileUtils.serializeObject(pathParent, webinstitutionParent);
					refreshDataLv1();
				}
				initDatalv2();
				break;
			case 16:
			case 17:
				// The result list holds the requested category id at index 0 and the parsed child,
				// possibly null, at index 1.
				List<Object> all = (List<Object>) object;
				String id = (String) all.get(0);
				InstitutionChild webinstitutionChild = (InstitutionChild) all
						.get(1);
				if (currentid.equals(id)) {
					if (webinstitutionChild != null) {
						String cachetimestamp = "";
						if (institutionChild != null) {
							cachetimestamp = institutionChild.getResult()
									.getResponseTimestamp();
						}
						String webtimestamp = webinstitutionChild.getResult()
								.getResponseTimestamp();
						// The list is replaced only if the server's timestamp differs from the
						// cache and it carries data; otherwise the cached rows stay.
						if (!webtimestamp.equals(cachetimestamp)&&webinstitutionChild.getData()!=null) {
							institution2s = webinstitutionChild
									.getData();
							refreshDataLv2();
						} 
					}
				}
				// A null child is treated as a failed request.
				if(webinstitutionChild==null){
					toastNoNet();
				}
				setbackground();
				break;
			case 18:
				List<Object> moreList = (List<Object>) object;
				String id2 = moreList.get(0) + "";
				InstitutionChild morechild = (InstitutionChild) moreList.get(1);
				// Pages for a category that is no longer selected are dropped.
				if (id2.equals(currentid)) {
					if (morechild != null) {
						List<Institution2> morelist = morechild.getData();
						if (morelist != null && morelist.size() != 0) {
							// Appends in place to the list the adapter shares.
							institution2s.addAll(morelist);
							refreshDataLv2();
						} else if (App.getInstance() != null) {
							Toast.makeText(App.getInstance(), "到底了",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				if (morechild == null) {
					toastNoNet();
				}
				// The pull indicator is ended on every load-more response, including dropped or
				// failed ones.
				pullToRefreshListView.onRefreshComplete();
				break;
			}
		}
	}

	/**
	 * Row views of the category list, kept as the row's tag for reuse.
	 */
	static class Viewholder {
		private RelativeLayout layout;
		private TextView tv;
		private ImageView img_line;
	}

	/**
	 * Left-list adapter. It highlights the row at cPosition and uses the fragment's inflater and
	 * night-mode flag.
	 */
	class InstitutionSystemAdapter extends BaseAdapter {
		private List<InstitutionSystem> list;
		private Context context;

		public InstitutionSystemAdapter(Context context) {
			super();
			this.context = context;

		}

		public List<InstitutionSystem> getList() {
			return list;
		}

		public void setList(List<InstitutionSystem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty or null list instead of indexing into it.
			return list == null || list.size() <= 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void initViewHolder(Viewholder holder, View convertView) {
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.img_line = (ImageView) convertView
					.findViewById(R.id.img_recommend);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			convertView.setTag(holder);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InstitutionFragment2.Viewholder holder;
			if (convertView == null) {
				holder = new Viewholder();
				convertView = inflater.inflate(
						R.layout.more_institution_item1, null);
				initViewHolder(holder, convertView);
			} else {
				Object obj = convertView.getTag();
				// A recycled view whose tag is not this holder type is discarded and a fresh row
				// is inflated.
				if (obj instanceof InstitutionFragment2.Viewholder) {
					holder = (Viewholder) obj;
				} else {
					holder = new Viewholder();
					convertView = inflater.inflate(
							R.layout.more_institution_item1, null);
					initViewHolder(holder, convertView);
				}
			}

			InstitutionSystem institutionSystem = list.get(position);
			// The selected row gets the highlight background and a visible line image; the later
			// setTextColor call is the color that stays in effect.
			if (cPosition == position) {
				if (isNightMode) {
					holder.tv.setTextColor(getResources().getColor(R.color.night_main_title_color));
				} else {
					holder.tv.setTextColor(context.getResources().getColor(R.color.main_title));
				}
				holder.layout.setBackgroundResource(R.color.setting_bg);
				holder.tv
						.setTextColor(getResources().getColor(R.color.tianjin_theme_008ad0));

				holder.img_line.setVisibility(View.VISIBLE);
			} else {
				if (isNightMode) {
					holder.tv.setTextColor(context.getResources().getColor(
							R.color.night_dialog_text));
				} else {
					holder.tv.setTextColor(context.getResources().getColor(
							R.color.list_news_gov_sub_color));
				}
				holder.layout
						.setBackgroundResource(R.color.subscribe_item_pressed_bg);
				holder.tv
						.setTextColor(getResources().getColor(R.color.tianjin_text_777777));

				holder.img_line.setVisibility(View.GONE);
			}
			holder.tv.setText(institutionSystem.getName());
			return convertView;
		}
	}

	static class Viewholder2 {
		private ImageView img_photo;
		private TextView tv_name;
		private TextView tv_likes;
		private ImageView img_read;
		private View photo_frame;
	}

	/**
	 * Right-list adapter. Each row shows the logo, the name, the subscription count and a
	 * subscribe icon that reflects SubscribeManager.
	 */
	class InstitutionAdapter extends BaseAdapter {
		private ArrayList<Institution2> list;
		private Context context;

		public InstitutionAdapter(Context context) {
			super();
			this.context = context;
			// Assigns the fragment-wide inflater used by both adapters.
			inflater = LayoutInflater.from(context);
		}

		public List<Institution2> getList() {
			return list;
		}

		public void setList(ArrayList<Institution2> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null || list.size() <= 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void initViewholder(Viewholder2 holder, View convertView) {
			holder.img_photo = (ImageView) convertView
					.findViewById(R.id.img_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_likes = (TextView) convertView
					.findViewById(R.id.tv_likes);
			holder.img_read = (ImageView) convertView
					.findViewById(R.id.img_read);
			holder.photo_frame = convertView
					.findViewById(R.id.lay_photo);
			convertView.setTag(holder);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InstitutionFragment2.Viewholder2 holder;
			if (convertView == null) {
				holder = new Viewholder2();
				convertView = inflater.inflate(R.layout.institution_item, null);
				initViewholder(holder, convertView);
			} else {
				Object obj = convertView.getTag();
				if (obj instanceof Viewholder2) {
					holder = (Viewholder2) obj;
				} else {
					holder = new Viewholder2();
					convertView = inflater.inflate(R.layout.institution_item,
							null);
					initViewholder(holder, convertView);
				}
			}
			if (isNightMode) {
				holder.img_read.setImageResource(R.drawable.subscribe_night);
				holder.tv_likes.setTextColor(getResources().getColor(
						R.color.night_gov_sub));
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.night_main_title_color));
			} else {
				holder.img_read.setImageResource(R.drawable.subscribe);
				holder.tv_likes.setTextColor(getResources().getColor(
						R.color.ask_text_gray));
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.shallow_gray));
			}
			final Institution2 institution2 = list.get(position);
			// Passes icon_gov_default as the default image for the logo.
			ImageUtils.loadBitmapOnlyWifi(institution2.getLogo(), holder.img_photo,
					false, R.drawable.icon_gov_default);
			if (institution2 != null) {
				holder.tv_name.setText(institution2.getName() + "");
				final String id = institution2.getId();
				// Starts from the locally stored subscribe count; the server's likes value raises
				// it when larger.
				int count = DataCountsUtils.getInstance().getSubscribeCount(id);
				MLog.show("adater-id==" + id + "---count==" + count);
				String src = institution2.getLikes();
				if (CheckUtils.isNoEmptyStr(src)) {
					try {
						// "1.5万" is cut to "1.5" and scaled to 15000, and "230" parses to 230; an
						// unparsable value is ignored and the local count is kept.
						if (src.contains("万")) {
							src = src
									.substring(0, src.lastIndexOf("万"));
							MLog.show("substring src=" + src);
							float sCount = Float.parseFloat(src) * 10000;
							MLog.show(sCount + "   //");
							count = Math.max((int) sCount, count);
						} else {
							int s = Integer.parseInt(src);
							count = Math.max(s, count);
						}
					} catch (Exception e) {
					}
				}
				String countStr = String.valueOf(count);
				// Counts of five or more digits are shown in 万 units, for example 12345 becomes
				// 1.2345万, while 9999 stays as is.
				if (countStr.length() >= 5) {
					float c = count / 10000f;
					countStr = c + "万";
				}
				holder.tv_likes.setText("订阅量：" + countStr);
				// The subscribed state is captured at bind time. A click sends a subscribe request
				// only when the item isn't subscribed, and the tag 9 result rebinds the rows.
				final boolean isSubscribed = SubscribeManager.getInstance()
						.query(id);
				if (isSubscribed) {
					if (isNightMode) {
						holder.img_read.setImageResource(R.drawable.hadsubscribe_night);
					} else {
						holder.img_read.setImageResource(R.drawable.hadsubscribe);
					}
				} else {
					if (isNightMode) {
						holder.img_read.setImageResource(R.drawable.subscribe_night);
					} else {
						holder.img_read.setImageResource(R.drawable.subscribe);
					}
				}
				holder.img_read.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mIsSubscribed = !isSubscribed;
						if (mIsSubscribed) {
							// The subscription is built from the row's item with is_del set to "0"
							// before it is sent.
							Subscription temp = new Subscription(institution2);
							temp.setIs_del("0");
							showProgress();
							new NetTask3(InstitutionFragment2.this,
									9).execute(temp);
						}
					}
				});

			}
			return convertView;
		}
	}

	/**
	 * Night mode swaps in night drawables; day mode restores the saved list background and the
	 * default shadow and spinner.
	 */
	private void setMyStyle() {
		if (isNightMode) {
			listview.setBackgroundResource(R.drawable.list_news_normal_bg_night);
			shadow.setImageResource(R.drawable.shadow_night);
			progress_loading.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.drawable_progress_night));
		} else {
			listview.setBackgroundDrawable(listviewBackground);
			shadow.setImageResource(R.drawable.shadow);
			progress_loading.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.drawable_progress));
		}

	}

	/**
	 * Public hook to redraw counts and icons, for example after subscription data changes
	 * elsewhere.
	 */
	public void refreshLikeData() {
		if (institutionAdapter != null) {
			institutionAdapter.notifyDataSetChanged();
			MLog.show("reeeeeeeee------");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLog.show("onAcccccc66666666666666666666666666cccc");
	}
}
