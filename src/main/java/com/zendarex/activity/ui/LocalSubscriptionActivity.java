/*
 * Shows the user's local-institution subscriptions, or a recommended list when there are none, and
 * sends taps to institution detail screens. onCreate reads the cached list from SubscribeManager.
 * If the list is empty it fetches it over the network (tag 11). If not, it marks the screen to be
 * filled from the cache in onResume and starts a background tag-11 task with no binder. bindData
 * receives tag 11 (subscriptions changed) and tag 29 (recommendations); refreshData then chooses
 * which panel is visible. The login hooks from AttendLoginActivitiy show or close the embedded
 * login layout and scroll the recommendation panel back to the top.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.widget.AttendLoginLayout;
import com.zendarex.activity.widget.DisableScrollListView;
import com.zendarex.base.App;
import com.zendarex.entry.GovRecommendRequestResult;
import com.zendarex.entry.HotNews;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.OpenInsitutionManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.UserDataManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSubscriptionActivity  extends AttendLoginActivitiy implements IBindData3,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
	/**
	 * Re-read from SubscribeManager on every refresh and handed to the subscription adapter by
	 * reference, so the adapter and this field hold the same list.
	 */
	ArrayList<Subscription> subscriptionList;
	private ListView mListView;
	private GovSubscriptionAdapter mGovSubscriptionAdapter;
	private DisableScrollListView recommend_subscription_listview;
	private GovRecommendSubscriptionAdapter mGovRecommendSubscriptionAdapter;
	private AttendLoginLayout layout_login;
	/**
	 * Null until a tag-29 result arrives; it is the flattened form of the result's nested lists
	 * and is also the recommendation adapter's list.
	 */
	private ArrayList<HotNews> recommendSubscriptionList;
	private RelativeLayout sub_layout,sub_recommend_top_layout;
	private ScrollView sub_recommend_layout;
	private TextView top_label;
	private TextView subscription_none;
	private Button subscribe;
	/**
	 * Gates onResume: while false, onResume does not refresh from the cache. It becomes true once
	 * cached data exists or a tag-11 result has been bound.
	 */
	public boolean isOnResumeRefreshData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it already holds "_gov" for anything the base class
		// does during its own onCreate.
		attendFlag="_gov";
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_3);
		hideNextBtn();
		subscriptionList=SubscribeManager.getInstance().getShowSubscibeList();
		// Empty cache: fetch with a progress indicator, and the result comes back through bindData
		// with tag 11.
		if(CheckUtils.isEmptyList(subscriptionList)){
			getDataByWeb();
		}else{
			isOnResumeRefreshData = true;
			// The null binder means this activity's bindData does not receive this result; the
			// screen is filled from the cache by onResume, which runs after onCreate.
			new NetTask3(null, 11).execute("1");
		}	
	}

	@Override
	public void onResume(){
		super.onResume();
		if(isOnResumeRefreshData){
			refreshData();
		}
	}
	/**
	 * Wires up every view of the inflated content layout. refreshData and bindData use the
	 * adapters and layouts created here, so this must have run before either is called.
	 */
	private void initContentView(View view){
		mListView = (ListView) view.findViewById(R.id.sub_lv);
		sub_layout = (RelativeLayout) view.findViewById(R.id.sub_layout);
		top_label = (TextView) view.findViewById(R.id.top_label);
		sub_recommend_layout = (ScrollView) view.findViewById(R.id.sub_recommend_layout);
		sub_recommend_top_layout = (RelativeLayout) view.findViewById(R.id.sub_recommend_top_layout);
		subscription_none = (TextView) view.findViewById(R.id.subscription_none);
		subscribe = (Button) view.findViewById(R.id.subscribe);
		layout_login = (AttendLoginLayout) view.findViewById(R.id.layout_login);
		layout_login.setOnCloseListener(new AttendLoginLayout.OnCloseListener()
		{
			@Override
			public void onClose()
			{
				fullScrollHead();
			}
		});
		// Both panels start hidden; refreshData or a tag-29 result decides which one appears.
		sub_recommend_layout.setVisibility(View.GONE);
		sub_layout.setVisibility(View.GONE);
		// 添加列表底部footer
		TextView tv = new TextView(mContext);
		tv.setText("已经显示全部订阅");
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setPadding(0, 15, 0, 25);
		if (isNightMode) {
			tv.setTextColor(App.getInstance().getResources().getColor(R.color.news_footer_text_color_night));
		} else {
			tv.setTextColor(App.getInstance().getResources().getColor(R.color.news_footer_text_color));
		}
		AbsListView.LayoutParams vl = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vl);
		// Added as a non-selectable footer, so tapping the "all shown" label does not reach the
		// item click listener.
		mListView.addFooterView(tv, null, false);
		
		recommend_subscription_listview = (DisableScrollListView) view.findViewById(R.id.recommend_subscription_list);
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticUtils.setClickDb("GOV_SUB_BTN");
				// Logs the click, broadcasts toward MyActivity through OpenInsitutionManager and
				// closes this screen.
				OpenInsitutionManager.getInstance().sendBroadReceiver(LocalSubscriptionActivity.this,MyActivity.class);
				LocalSubscriptionActivity.this.finish();
			}
		});
		
		mGovRecommendSubscriptionAdapter = new GovRecommendSubscriptionAdapter(mContext);
		recommend_subscription_listview.setAdapter(mGovRecommendSubscriptionAdapter);
		recommend_subscription_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows without an id are ignored. View type "1" opens through DetailsDispatcher
				// using a link built as redirect type, "|", redirect URL; for example, type 3 with
				// URL x gives "3|x". View type "0" opens LocalDetailActivity. Any other view type
				// does nothing.
				HotNews mHotNews = (HotNews)parent.getItemAtPosition(position);
				if(mHotNews != null && CheckUtils.isNoEmptyStr(mHotNews.getId())){
					if("1".equals(mHotNews.getView_type())){
						String news_link = mHotNews.getRedirect_type() + "|" + mHotNews.getRedirect_url();
					    String articleType = "government";
						HashMap<String, String> map = new HashMap<>();
						map.put("gov_detail", "gov_detail");
						DetailsDispatcher.doJump(mContext, "", news_link, articleType,mHotNews.getTitle(),map);
					}else if("0".equals(mHotNews.getView_type())){
						StatisticUtils.setClickDb("GOV_REC_BTN");
						Intent intent = new Intent(LocalSubscriptionActivity.this, LocalDetailActivity.class);
						intent.putExtra("institution_id", mHotNews.getId());
						intent.putExtra("institution_name", mHotNews.getTitle());
						intent.putExtra("institution_url", mHotNews.getRedirect_url());
						startActivity(intent);
						overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
					}
				}
			}
		});
		mGovSubscriptionAdapter = new GovSubscriptionAdapter(this);
		mListView.setAdapter(mGovSubscriptionAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatisticUtils.setClickDb("GOV_MY_BTN");
				// Null only if the adapter's getItem returned null, which it does for an empty or
				// null list.
				Subscription item=(Subscription) parent.getItemAtPosition(position);
				if(item!=null){
					Intent intent = new Intent(LocalSubscriptionActivity.this, LocalDetailActivity.class);
					intent.putExtra("institution_id", item.getOrg_id());
					intent.putExtra("institution_name", item.getOrg_name());
					intent.putExtra("institution_url", item.getOrg_wap_url());
					startActivity(intent);
					overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}
			}
		});
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves a long press unconsumed.
		return false;
	}
	
	private void getDataByWeb() {
		showProgress();
		new NetTask3(this, 11).execute("1");
	}

	/**
	 * Result arrives in bindData with tag 29.
	 */
	private void getGovRecommendSubscription(){
		new NetTask3(this, 29).execute();
	}
	
	/**
	 * Pushes the latest cached subscriptions into the adapter and shows the subscription panel, or
	 * the recommendation panel when the list is empty. Recommendations are requested only while
	 * none are held yet, so a non-empty tag-29 result is not fetched again on later refreshes.
	 */
	private void refreshData() {
		subscriptionList=SubscribeManager.getInstance().getShowSubscibeList();
		mGovSubscriptionAdapter.setList(subscriptionList);
		mGovSubscriptionAdapter.notifyDataSetChanged();
		if(CheckUtils.isEmptyList(subscriptionList)){
			sub_layout.setVisibility(View.GONE);
			sub_recommend_layout.setVisibility(View.VISIBLE);
			recommend_subscription_listview.setVisibility(View.VISIBLE);
			if(CheckUtils.isEmptyList(recommendSubscriptionList)){
				getGovRecommendSubscription();
			}
		}else{
			sub_layout.setVisibility(View.VISIBLE);
			sub_recommend_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Lists the subscribed institutions, showing each one's logo, name and subscriber count.
	 */
	class GovSubscriptionAdapter extends BaseAdapter {
		private List<Subscription> list;
		private Context context;

		public GovSubscriptionAdapter(Context context) {
			this.context = context;
		}

		public List<Subscription> getList() {
			return list;
		}

		public void setList(List<Subscription> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Guards against an empty or null list, but a position beyond the list's size still
			// throws.
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View mConverView, ViewGroup parent) {
			Viewholder holder = null;
			// A recycled view is reused only if its tag is a Viewholder; otherwise a fresh row is
			// inflated so the holder fields are never missing.
			if (null == mConverView) {
				holder = new Viewholder();
				mConverView = LayoutInflater.from(context).inflate(R.layout.gov_subscription_item, null);
				initViewholder(holder, mConverView);
			} else {
				Object mObject = mConverView.getTag();
				if (mObject instanceof Viewholder) {
					holder = (Viewholder) mObject;
				} else {
					holder = new Viewholder();
					mConverView = LayoutInflater.from(context).inflate(R.layout.gov_subscription_item, null);
					initViewholder(holder, mConverView);
				}
			}
			// Colours are set on every bind rather than only at inflation, so a recycled row
			// always matches the current night or day mode.
			if (StyleManager.getInstance().isNightMode()) {
				holder.photo_frame.setBackgroundResource(R.drawable.photo_frame_night);
				holder.tv_likes.setTextColor(getResources().getColor(R.color.night_gov_sub));
				holder.tv_name.setTextColor(Color.parseColor("#87a7b7"));
			} else {
				holder.photo_frame.setBackgroundResource(R.drawable.photo_frame);
				holder.tv_likes.setTextColor(getResources().getColor(R.color.ask_text_gray));
				holder.tv_name.setTextColor(getResources().getColor(R.color.shallow_gray));
			}
			// The list is non-null here because getCount returns 0 for a null list, so no rows are
			// requested.
			Subscription item = list.get(position);
			// An empty logo URL shows the default government icon; otherwise the URL and image
			// view go to ImageUtils.loadBitmapOnlyWifi.
			if (CheckUtils.isEmptyStr(item.getOrg_logo())) {
				holder.img_photo.setImageResource(R.drawable.icon_gov_default);
			} else {
				ImageUtils.loadBitmapOnlyWifi(item.getOrg_logo(), holder.img_photo, false, 0);
			}
			holder.tv_name.setText(item.getOrg_name());
			// For example, 120 likes shows as "订阅量：120".
			holder.tv_likes.setText("订阅量：" + item.getOrg_likes());
			return mConverView;
		}

		public void initViewholder(Viewholder holder, View mConverView) {
			holder.img_photo = (ImageView) mConverView.findViewById(R.id.img_photo);
			holder.tv_name = (TextView) mConverView.findViewById(R.id.tv_name);
			holder.tv_likes = (TextView) mConverView.findViewById(R.id.tv_likes);
			holder.photo_frame = mConverView.findViewById(R.id.lay_photo);
			mConverView.setTag(holder);
		}

		class Viewholder {
			private ImageView img_photo;
			private TextView tv_name;
			private TextView tv_likes;
			private View photo_frame;
		}
	}
	
	/**
	 * Lists recommendations, where view type "1" rows and the other rows get different arrows,
	 * dividers and title colours.
	 */
	public class GovRecommendSubscriptionAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<HotNews> list;
		private Context con;

		public GovRecommendSubscriptionAdapter(Context context){
			con = context;
			inflater = LayoutInflater.from(con);
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * line1 to line5 are divider views whose visibility getView sets from the row's type and
		 * position.
		 */
		public class ViewHolder {
			public TextView hot_news_title;
			public ImageView img_arrow;
			public ImageView red_line;
			private View line1;
			private View line2;
			private View line3;
			private View line4;
			private View line5;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// The night or day layout is chosen only when a row is inflated, so recycled rows keep
			// the mode they were created in.
			if (convertView == null) {
				vh = new ViewHolder();
				if (StyleManager.getInstance().isNightMode()) {
					convertView = inflater.inflate(R.layout.recommend_subscription_item_night, null);
				} else {
					convertView = inflater.inflate(R.layout.recommend_subscription_item, null);
				}
				vh.hot_news_title = (TextView) convertView.findViewById(R.id.title);
				vh.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
				vh.red_line = (ImageView) convertView.findViewById(R.id.red_line);
				vh.line1 = convertView.findViewById(R.id.line1);
				vh.line2 = convertView.findViewById(R.id.line2);
				vh.line3 = convertView.findViewById(R.id.line3);
				vh.line4 = convertView.findViewById(R.id.line4);
				vh.line5 = convertView.findViewById(R.id.line5);

				convertView.setTag(vh);
			} else {
				// The cast holds because every row this adapter inflates has a ViewHolder set as
				// its tag.
				vh = (ViewHolder) convertView.getTag();
			}
			HotNews mHotNews = list.get(position);
			vh.hot_news_title.setText(mHotNews.getTitle());
			if("1".equals(mHotNews.getView_type())){
				vh.img_arrow.setVisibility(View.GONE);
				vh.red_line.setVisibility(View.GONE);
				vh.line1.setVisibility(View.GONE);
				vh.line3.setVisibility(View.GONE);
				vh.line4.setVisibility(View.GONE);
				if(position == getCount() - 1 ){
					vh.line5.setVisibility(View.VISIBLE);
				}else{
					vh.line5.setVisibility(View.GONE);
				}
				if (StyleManager.getInstance().isNightMode()) {
					vh.hot_news_title.setTextColor(App.getInstance().getResources().getColor(R.color.night_find_success_color));
				} else {
					vh.hot_news_title.setTextColor(App.getInstance().getResources().getColor(R.color.day_item_title_text_color_right_gray));
				}
			}else{
				vh.img_arrow.setVisibility(View.VISIBLE);
				vh.red_line.setVisibility(View.VISIBLE);
				// The first row hides the top dividers; every other non-"1" row shows them.
				if(position == 0){
					vh.line1.setVisibility(View.GONE);
					vh.line2.setVisibility(View.GONE);
				}else{
					vh.line1.setVisibility(View.VISIBLE);
					vh.line2.setVisibility(View.VISIBLE);
				}
				vh.line3.setVisibility(View.VISIBLE);
				vh.line4.setVisibility(View.VISIBLE);
				vh.line5.setVisibility(View.GONE);
				if (StyleManager.getInstance().isNightMode()) {
					vh.hot_news_title.setTextColor(App.getInstance().getResources().getColor(R.color.night_main_title_color));
				} else {
					vh.hot_news_title.setTextColor(App.getInstance().getResources().getColor(R.color.reg_text_input_color));
				}
			}
			return convertView;
		}

		public ArrayList<HotNews> getList() {
			return list;
		}

		public void setList(ArrayList<HotNews> list) {
			this.list = list;
		}
	}
	
	/**
	 * The progress indicator is hidden for any tag, and a null result is ignored entirely. For tag
	 * 29 the nested lists are concatenated in order, so [[a,b],[c]] becomes [a,b,c], and the
	 * recommendation panel is shown. An empty result leaves the existing recommendations and
	 * panels unchanged.
	 */
	@Override
	public void bindData(int tag, Object object) {
		hideProgress();
		if(object != null){
			if(tag==11){
				// Set before refreshing so later onResume calls also re-read the cache.
				isOnResumeRefreshData = true;
				refreshData();
			}
			if(tag == 29){
				GovRecommendRequestResult mGovRecommendRequestResult = (GovRecommendRequestResult)object;
				ArrayList<ArrayList<HotNews>> tempList = mGovRecommendRequestResult.getData();
				if(!CheckUtils.isEmptyList(tempList)){
					recommendSubscriptionList = new ArrayList<HotNews>();
					for(ArrayList<HotNews> arrayList : tempList){
						recommendSubscriptionList.addAll(arrayList);
					}
					mGovRecommendSubscriptionAdapter.setList(recommendSubscriptionList);
					mGovRecommendSubscriptionAdapter.notifyDataSetChanged();
					
					sub_layout.setVisibility(View.GONE);
					sub_recommend_layout.setVisibility(View.VISIBLE);
					recommend_subscription_listview.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void next() {

	}

	/**
	 * Inflates the night or day content layout and wires it through initContentView before
	 * returning it.
	 */
	@Override
	protected View getCenterView() {
		View view;
		if (isNightMode) {
			view = inflater.inflate(R.layout.gov_subscription_night, null);
		} else {
			view = inflater.inflate(R.layout.gov_subscription, null);
		}
		initContentView(view);
		return view;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public String configDialogClickEventName() {
		return "";
	}

	/**
	 * Shows the login layout and scrolls to the top only when isAttendLogin is true; a null layout
	 * is skipped.
	 */
	@Override
	public void onFakeLogin(boolean isAttendLogin) {
		if (isAttendLogin) {
			if(layout_login!=null)layout_login.setVisibility(View.VISIBLE);
			fullScrollHead();
		}
	}

	/**
	 * Closes the login layout, refetches subscriptions with progress shown, then starts a sync
	 * through UserDataManager with only its first flag set.
	 */
	@Override
	public void onLoginSuccess() {
		if(layout_login!=null)layout_login.close();
		getDataByWeb();
		UserDataManager.SynCollectAndCommentAndSubscribe(true, false, false, false, false);
	}
	
	/**
	 * Shows the login layout again and scrolls up so it is in view.
	 */
	@Override
	public void onDialogClose() {
		if(layout_login!=null)layout_login.setVisibility(View.VISIBLE);
		fullScrollHead();
	}

	@Override
	public boolean isManual() {
		return false;
	}

	@Override
	public void onLogged() {

	}
	/**
	 * The scroll is posted with a 100 ms delay rather than run at once, giving the just-changed
	 * login layout time to be laid out before the ScrollView jumps to its top. It does nothing
	 * before initContentView has set the ScrollView.
	 */
	public void fullScrollHead()
	{
		if(sub_recommend_layout!=null)
		{
			sub_recommend_layout.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					sub_recommend_layout.fullScroll(ScrollView.FOCUS_UP);
				}
			}, 100);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
	}
}
