/*
 * Search screen that switches between an input-history panel and a pull-to-refresh results list.
 * Queries from the search button, the keyboard search action, a history row, the retry dialog or
 * the starting intent all pass through doSearch. doSearch saves the keyword in
 * InputHistoryManager, swaps the visible panel and asks SearchWebController for results, and
 * pulling from the bottom later requests more with the current maxId. Public getters and setters
 * expose the list, adapter, edit text, dialog and page marker to other classes. A VoiceReceiver is
 * registered for a local broadcast action in onCreate and unregistered in onDestroy.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.SearchNewsListAdapter;
import com.zendarex.activity.controller.SearchWebController;
import com.zendarex.activity.sensor.VoiceReceiver;
import com.zendarex.activity.widget.LocalDialog;
import com.zendarex.activity.widget.SearchAudio;
import com.zendarex.base.App;
import com.zendarex.entry.Institution;
import com.zendarex.entry.KeyEntry;
import com.zendarex.http.IBindData3;
import com.zendarex.manager.InputHistoryManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.pulltorefresh.library.PullToRefreshBase;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends MActivity implements IBindData3 {
	private EditText searchEt;
	private ImageView search_del;
	private TextView bt;// 搜索
	private KeyEntry entry;
	private RelativeLayout dele_input_history_layout;// 删除输入历史

	PullToRefreshListView lsitView;
	/**
	 * Page marker passed to the controller; getdata resets it to empty for a fresh load, and
	 * setMaxId replaces it from outside.
	 */
	String maxId;
	private SearchNewsListAdapter newsAdapter;
	private LocalDialog dialog;
	private View empty_view;
	private ImageView search_back;
    /**
     * Filled from the FLAG intent extra in initView; getMoreData proceeds when either this or key
     * is non-empty.
     */
    private String flag = "";// &flag=audio/末尾
    /**
     * Replaced in onCreate by the "listen" intent extra, so it can be null when the extra is
     * absent.
     */
    private String listen = SEARCH_TEXT;
    public static final String FLAG = "flag";
    public static final String TYPE = "type";
    public static final String SEARCH_TEXT = "0";
    public static final String SEARCH_LISTEN = "1";
    private View header;// 展示关键字数量
    private TextView searchInfoTv;
    private RelativeLayout search_result_Layout;
    private RelativeLayout input_history_Layout;
    private ArrayList<KeyEntry> InputHistoryList;
    private ListView input_history_listview;
    InputHistoryAdapter mInputHistoryAdapter;
    /**
     * Decides whether the back key closes the history panel or leaves the screen.
     */
    boolean isInputHistoryViewShow = false;
    /**
     * Set to true by doSearch and to false by getMoreData, so only a new search, not a load-more,
     * asks for the no-result tip.
     */
    private boolean isShowNoDataTip;// 是否显示搜索无结果提示语
    
    
   
	public RelativeLayout getSearchResultLayout(){
   	 return search_result_Layout;
    }
    
    public void setSearchResultLayout(RelativeLayout search_result_Layout){
   	 this. search_result_Layout = search_result_Layout;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = new KeyEntry();
		hideTitleView();
		initView();
		// Requests the soft keyboard 200 ms after creation, from the timer's thread, and cancels
		// the timer after that single run.
		final Timer keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEt, 0);
				keyboardTimer.cancel();
			}
		}, 200);
		
		initRecevier();
		 // With TYPE true (the default) a passed key_word only becomes the hint and history is
		 // shown; with TYPE false the key_word is searched at once using the listen extra.
		 boolean isShowHistory = getIntent().getBooleanExtra(TYPE, true);//默认显示历史记录
		 MLog.s("isShowHistory:::" + isShowHistory);
		 key = getIntent().getStringExtra("key_word");
		 this.listen = getIntent().getStringExtra("listen");
		 if(isShowHistory){
			 if(!CheckUtils.isEmptyStr(key)){
				 searchEt.setHint(key);
				 searchEt.setSelection(0);
			 }
			 showInputHistoryView();
			 CommonUtils.showKeyBoard(searchEt);
		 }else{
			 if(!CheckUtils.isEmptyStr(key)){
				 searchEt.setHint(key);
				 searchEt.setSelection(0);
				 doSearch(key,listen);
			 }
		 }
	}
	
	/**
	 * 初始化接收器
	 */
	public void initRecevier() {
		// The receiver is kept in a field so onDestroy can unregister it.
		voiceReceiver = new VoiceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendarex.activity.ui.SearchActivity.VoiceReceiver");
		LocalBroadcastManager.getInstance(this).registerReceiver(voiceReceiver, filter);
	}
	private VoiceReceiver voiceReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the history rows when the screen returns, since the list is shared with
		// InputHistoryManager.
		if(mInputHistoryAdapter!=null){
			mInputHistoryAdapter.notifyDataSetChanged();
		}
	}

	public void initView() {
		search_back = (ImageView) findViewById(R.id.search_back);
		searchEt = (EditText) findViewById(R.id.searchEt);
		search_del = (ImageView) findViewById(R.id.search_del);
		bt = (TextView) findViewById(R.id.searchBtn);
		bt.setVisibility(View.VISIBLE);
		lsitView = (PullToRefreshListView) findViewById(R.id.list_view);
		empty_view = LayoutInflater.from(this).inflate(
				R.layout.search_empty, null);

		dele_input_history_layout = (RelativeLayout) findViewById(R.id.dele_input_history_layout);
		search_result_Layout =(RelativeLayout) findViewById(R.id.search_result_Layout);
		input_history_Layout =(RelativeLayout) findViewById(R.id.input_history_Layout);
		input_history_listview = (ListView) findViewById(R.id.input_history_listview);
		setEditText();
		// Only the bottom pull gesture is enabled, which leads to getMoreData.
		lsitView.setMode(com.zendarex.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		lsitView.setVisibility(View.VISIBLE);

		initListViewHeader();
		// Needs lsitView to exist already, so it comes after the list and its header are set up.
		controller = new SearchWebController(this, lsitView);
		flag = getIntent().getStringExtra(FLAG);
		newsAdapter = new SearchNewsListAdapter(mContext);
		lsitView.setAdapter(newsAdapter);
		
		mInputHistoryAdapter = new InputHistoryAdapter(mContext);
		input_history_listview.setAdapter(mInputHistoryAdapter);
		
		// Holds the manager's list; doSearch later replaces it with the list returned after adding
		// a keyword.
		InputHistoryList = InputHistoryManager.getInstance().getInputHistory();
		

		// Any custom empty view is removed and replaced by search_empty, which starts GONE;
		// setEmptyView then shows it whenever the adapter has no rows.
		ListView templistView = lsitView.getListView();
		if (lsitView.getCustomEmptyView() != null) {
			((ViewGroup) templistView.getParent())
					.removeView(lsitView.getCustomEmptyView());
		}
		empty_view.setVisibility(View.GONE);
		((ViewGroup) templistView.getParent()).addView(empty_view);
		templistView.setEmptyView(empty_view);
		StyleManager.getInstance().setItemBackground(lsitView);
		initDialog();
		
		empty_view.setBackgroundColor(getResources().getColor(R.color.day_item_bg_color));
		
		
		dele_input_history_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared list, syncs the empty list to the manager, then
				// showInputHistoryView hides the now-empty panel.
				if(InputHistoryList != null){
					InputHistoryList.clear();
					InputHistoryManager.getInstance().initAndSyn(InputHistoryList);
					//显示没有输入历史记录
					showInputHistoryView();
				}
			}
		});
		input_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击输入历史记录，触发搜索
				if(!CheckUtils.isEmptyList(InputHistoryList)){
					KeyEntry key = InputHistoryList.get(position);
					doSearch(key.getKeyword(),key.getListen());
				}
			}
		});

		
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				key = searchEt.getText().toString();
				// The search button always searches in text mode, overwriting any listen mode from
				// the intent.
				listen = SEARCH_TEXT;
				if (!CheckUtils.isEmptyStr(key)) {
					// 搜索
					doSearch(key,listen);

				}
			}
		});
		

		search_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		search_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});

		lsitView.setOnRefreshListener(mRefreshListener);
		
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field brings the history panel back and hides the delete icon; any
				// text shows the icon.
				String content = searchEt.getText().toString();
				if(CheckUtils.isEmptyStr(content)){
					showInputHistoryView();
					search_del.setVisibility(View.GONE);
				}else{
					search_del.setVisibility(View.VISIBLE);	
				}
			}
		});
		
	}

	public void doSearch(String key,String listen) {
		// A blank key is ignored. The search entry keeps the requested listen mode, while the
		// entry saved to history always uses SEARCH_TEXT.
		if (CheckUtils.isNoEmptyStr(key)) {
			this.key = key;
			entry = new KeyEntry();
			entry.setKeyword(key);
			entry.setListen(listen);
			CommonUtils.hideKeyBoard(searchEt);
			showProgress();
			// Clears the hint and puts the query into the field with the cursor at its end, so a
			// history or intent search shows what was searched.
			searchEt.setHint("");
			searchEt.setText(key);
			searchEt.setSelection(key.length());
			//保存搜索关键字
			KeyEntry saveEntry = new KeyEntry();
			saveEntry.setKeyword(key);
			saveEntry.setListen(SEARCH_TEXT);
			InputHistoryList=InputHistoryManager.getInstance().getInputHistoryWithAddSyn(saveEntry);//本地保持并且同步
			//隐藏输入历史列表
			HideInputHistoryView();
			//隐藏键盘
			CommonUtils.hideKeyBoard(this);
			//发起搜索请求
			search_result_Layout.setVisibility(View.GONE);
			isShowNoDataTip = true;
			// Starts with an empty page marker, the same value getdata uses for a fresh load.
			controller.search(entry,"");
		}
	}

	private String key;
	private SearchWebController controller;
	private ArrayList<Institution> subscribeList = new ArrayList<Institution>();

	
	/**
	 * 显示输入历史记录,如果应该显示返回true，否则返回false
	 * @return
	 */
	public boolean showInputHistoryView(){
		
		// The panel is shown only when the history has entries; when it is shown the results
		// layout is hidden, otherwise the results layout is left as it was.
		if(InputHistoryList!=null && InputHistoryList.size()>0){
			input_history_Layout.setVisibility(View.VISIBLE);
			isInputHistoryViewShow = true;
			mInputHistoryAdapter.setData(InputHistoryList);
			mInputHistoryAdapter.notifyDataSetChanged();
		}else{
			isInputHistoryViewShow = false;
			input_history_Layout.setVisibility(View.GONE);
		}
		if(isInputHistoryViewShow){
			search_result_Layout.setVisibility(View.GONE);
		}
		return isInputHistoryViewShow;
	}

	/**
	 * 隐藏输入历史记录并显示搜索结果,返回输入历史是否显示
	 * @return
	 */
	public boolean HideInputHistoryView(){
		// Always returns false, since the flag is cleared just before it is tested.
		input_history_Layout.setVisibility(View.GONE);
		isInputHistoryViewShow = false;
		if(!isInputHistoryViewShow){
			search_result_Layout.setVisibility(View.VISIBLE);
		}
		return isInputHistoryViewShow;
	
	}
	
	public void getMoreData() {
		// Reuses the entry built by the last doSearch, so load-more continues the same keyword and
		// listen mode.
		if (CheckUtils.isNoEmptyStr(flag) || CheckUtils.isNoEmptyStr(key)) {
			controller.search(entry,maxId);
			isShowNoDataTip = false; //加载更多不显示
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The header side reloads from the start and the footer side loads the next page.
			if ( lsitView.isHeaderShown()) {
				getdata();
			} else if (lsitView.isFooterShown()) {
				getMoreData();
			}

		}
	};

	public void getdata() {
		// Resets the marker and reuses getMoreData, doing nothing when no keyword has been
		// searched.
		if (!CheckUtils.isEmptyStr(key)) {
			maxId = "";
			getMoreData();
		}
	}

	@Override
	protected void back() {
		// Stops search and player audio and hides the keyboard before finishing with a fade.
		SearchAudio.stopAll();
		DDAudioManager.getInstance(App.getInstance()).pause();
		CommonUtils.hideKeyBoard(searchEt);
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.search_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void bindData(int tag, Object object) {
		// Ignores tag and object and only ends the pull-to-refresh indicator.
		lsitView.onRefreshComplete();
	}
	/**
	 * 删除输入历史
	 */
	public void deleInputHistory(int position){
		// Positions at or past the end are ignored; a valid removal updates the rows and then
		// syncs the shortened list to the manager.
		if(InputHistoryList != null && InputHistoryList.size()>position){
			InputHistoryList.remove(position);
			mInputHistoryAdapter.setData(InputHistoryList);
			mInputHistoryAdapter.notifyDataSetChanged();
			InputHistoryManager.getInstance().initAndSyn(InputHistoryList);
		}
	}
	
	private void getIntentData() {
	}



	@Override
	public void onBackPressed() {
		// The back key first closes an open history panel and only leaves the screen when none is
		// shown.
		if(isInputHistoryViewShow){
			HideInputHistoryView();
		}else{
			back();
		}
	}

	public EditText getSearchEt() {
		return searchEt;
	}

	public SearchNewsListAdapter getNewsAdapter() {
		return newsAdapter;
	}

	public PullToRefreshListView getListView() {
		return lsitView;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public String getMaxId() {
		return maxId;
	}

	/**
	 * 输入框的搜索动作处理
	 */
	public void setEditText() {
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Reacts to the IME search action or an Enter key event; the event is consumed and
				// the statistic recorded even when the field is empty and no search runs.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null)
								&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// 搜索
					key = searchEt.getText().toString();
					listen = SEARCH_TEXT;
					if (!CheckUtils.isEmptyStr(key)) {
						// 搜索
						doSearch(key,SEARCH_TEXT);

					}
					StatisticUtils.setClickDb("SEARCH_KEYBOARDSEARCH_BTN");
					flag = true;
				}
				return flag;
			}
		});

	}

	/**
	 * 初始化搜索无内容提示
	 */
	private void initDialog() {
		// Retry dialog for searches with no results; its retry button searches the current text in
		// SEARCH_LISTEN mode, unlike the button and keyboard paths.
		dialog = new LocalDialog(this, R.style.dm_alert_dialog);
		Button left = dialog.getLeft_btn();
		Button right = dialog.getRight_btn();
		dialog.getTitle().setText("没有找到您要的结果\n是否重试");
		left.setText("重搜");
		right.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				key = searchEt.getText().toString();
				listen = SEARCH_LISTEN;
				if (!CheckUtils.isEmptyStr(key)) {
					// 搜索
					doSearch(key,listen);
				}

				dialog.dismiss();

			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public LocalDialog getDialog() {
		return dialog;
	}

	/**
	 * 显示无搜索结果的提示
	 */
	public void showResultDialog() {
		// Shown only while the activity is alive, so a late result after closing does not show the
		// dialog.
		if (dialog != null && isActAlive) {
			dialog.show();
		}
	}
	
	private void initListViewHeader() {
		// Picks the night or day layout for the result-count header; setSearchCount does nothing
		// until searchInfoTv is set here.
		if(StyleManager.getInstance().isNightMode()){
			header = LayoutInflater.from(this).inflate(R.layout.show_searchcount_night,
					null);
		}else{
			header = LayoutInflater.from(this).inflate(R.layout.show_search_count,
					null);
		}
		searchInfoTv = (TextView) header.findViewById(R.id.tv_searchcount);
		lsitView.getListView().addHeaderView(header);
	}

	public void setSearchCount(String info) {
		if (searchInfoTv != null) {
			searchInfoTv.setText(info);
		}
	}
	
	public boolean getIsShowNoDataTip() {
		return isShowNoDataTip;
	}

	/**
	 * 输入历史适配器
	 * 
	 */
	public class InputHistoryAdapter extends BaseAdapter {
		private ArrayList<KeyEntry> modes;
		private Context context;

		public InputHistoryAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<KeyEntry> modes) {
			this.modes = modes;
		}

		@Override
		public int getCount() {
			// Returns 0 when no data has been set, so the list shows no rows.
			return modes != null && modes.size() > 0 ? modes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when no data has been set; otherwise position must lie inside the list.
			return modes != null && modes.size() > 0 ? modes.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView key_word;//关键字
			TextView btn_del;//删除
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the row views once per recycled view, choosing the night or day
			// layout at that time.
			if (convertView == null) {
				holder = new ViewHolder();
				if(StyleManager.getInstance().isNightMode()){
					convertView = LayoutInflater.from(context).inflate(R.layout.input_history_item_night, null);
				}else{
					convertView = LayoutInflater.from(context).inflate(R.layout.input_history_item, null);
				}
				holder.key_word = (TextView) convertView.findViewById(R.id.key_word);
				holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(modes!=null && modes.size()>0){
				final KeyEntry entry = modes.get(position);
				holder.key_word.setText(entry.getKeyword());
				// The delete listener is rebound on every bind so that a recycled row deletes its
				// current position.
				holder.btn_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//删除指定项
						deleInputHistory(position);
					}
				});
			}
			return convertView;
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Matches the registration in initRecevier so the local broadcast manager drops this
		// activity's receiver.
		if (voiceReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceReceiver);
		}
		super.onDestroy();
	}
}
