/*
 * Lets the user pick a region from a header grid of hot regions above an alphabet-indexed list of
 * all regions. getData requests the list, and onRequestFinish hands a good reply to disposeData,
 * which fills both adapters and the letter index. A tap on either view sends setLocal with the
 * region's id and name and keeps the name in localName. A success reply for setLocal saves that
 * name and closes with RESULT_OK. If the list request fails or returns no regions, the list is
 * built from the userinfo_city.json asset instead.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.UserSortAdapter;
import com.zendarex.activity.adapter.base.IBaseAdapter;
import com.zendarex.activity.widget.AlphabetListView;
import com.zendarex.activity.widget.MyGridView;
import com.zendarex.base.App;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.Regions;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.manager.usercenter.http.UserCenterHttpParse;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSortActivity extends MActivity implements UserCenterResultListener {

	private UserCenterWebController controller;
	private TextView tvCurrentLocal;
	/**
	 * Set on each tap and read only when the set-local reply succeeds, so with two quick taps the
	 * name saved is the last one tapped.
	 */
	private String localName;
	private ArrayList<Regions> hotList;
	private View position_lay;
	
	private UserSortAdapter adapter;
	private HotRegionAdapter hotRegionAdapter;
	private AlphabetListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getData();
	}
	
	private void initViews(){
		hideNextBtn();
		setTitle("地区");
		controller = new UserCenterWebController(this,this);
		tvCurrentLocal = (TextView) findViewById(R.id.user_sort_layout_current_local);
		position_lay = findViewById(R.id.user_sort_position_lay);
		// An empty or null stored name shows the placeholder and disables the current-region
		// views; otherwise they show the name and are enabled.
		if(TextUtils.isEmpty(UserCenterManager.getRegionName(this))) {
			tvCurrentLocal.setText("未设置");
			tvCurrentLocal.setEnabled(false);
			position_lay.setEnabled(false);
		} else {
			tvCurrentLocal.setText(UserCenterManager.getRegionName(this));
			tvCurrentLocal.setEnabled(true);
			position_lay.setEnabled(true);
		}
		mListView = (AlphabetListView) findViewById(R.id.tsc_aListView);
		adapter = new UserSortAdapter(this);
		
		// The hot-region grid lives in a list header, so hot regions scroll with the list rather
		// than being rows of the list adapter.
		initHeadView();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
				String name = adapter.getDatas().get(position).getRegionName();
				localName = name;
				int lvId = adapter.getDatas().get(position).getRegionId();
				controller.setLocal(UserCenterManager.getUserId(UserSortActivity.this), lvId, name);
			}
		});
	}
	
	private void initHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_hot_region, null);
		MyGridView hotRegionGridView = (MyGridView) headView.findViewById(R.id.gv_hot_region);
		mListView.addHeaderView(headView);
        hotRegionAdapter = new HotRegionAdapter(this);
        hotRegionGridView.setAdapter(hotRegionAdapter);
        hotRegionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = hotRegionAdapter.getList().get(position).getRegionName();
				localName = name;
				int gvId = hotRegionAdapter.getList().get(position).getRegionId();
				controller.setLocal(UserCenterManager.getUserId(UserSortActivity.this), gvId, name);
			}
		});
        
	}
	
	private void getData() {
		// Only starts the request; its data arrives in onRequestFinish under TYPE_LOCAL_LIST.
		controller.getLocalList();
	}
	
	/**
	 * The merged list holds the hot regions first, then all regions; the index map records, for
	 * each first letter, the row of the all-regions list where that letter starts.
	 */
	private void disposeData(ArrayList<Regions> hotList,ArrayList<Regions> allList) {
		ArrayList<Regions> list = new ArrayList<Regions>();
		list.addAll(hotList);
		list.addAll(allList);
		
		int len = list.size() - hotList.size();
		
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Stores the row where each run of equal first letters begins, e.g. codes "anhui",
		// "aomen", "beijing" give A→0 and B→2; a letter that appears in two separate runs keeps
		// only the start of the later run.
		for (int i = 0; i < allList.size(); i++) {
			// 当前汉语拼音首字母
			String currentAlpha = allList.get(i).getInitialCode().substring(0, 1).toUpperCase();
			// 上一个汉语拼音首字母，如果不存在为""
			Regions region = (i - 1) >= 0 ? allList.get(i - 1) : null;
			// With no previous row this stays "", which never equals a letter, so row 0 always
			// gets an entry.
			String preAlpha = "";
			if (region != null) {
				preAlpha = region.getInitialCode().substring(0, 1).toUpperCase();
			}
			if (!preAlpha.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
			}
		}
		mListView.setAlphabetIndex(alphaIndexer);
	
		// Zero because hot regions are shown by the header grid, not as leading rows of the list
		// adapter.
		adapter.setHotCitySize(0);
		adapter.setDatas(allList);
		adapter.notifyDataSetChanged();
		
		hotRegionAdapter.setData(hotList);
		hotRegionAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void back() {
		// Back is ignored while a request shows progress.
		if(progress_layout.getVisibility()!=View.VISIBLE){
			super.back();
		}
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return isNightMode ? inflater.inflate(R.layout.user_sort_layout_night, null) : inflater.inflate(R.layout.user_sort_layout, null);
	}

	@Override
	public void onRequestStart(String msg) {
		showProgress();
	}
	
	@Override
	public void onRequestFinish(int type, UserCenterResult result) {
		hideProgress();
		switch (type) {
		// Type 5 is the setLocal reply: on success the chosen name is stored and the screen closes
		// with RESULT_OK.
		case UserCenterWebController.TYPE_SET_LOCAL:
			if(result!=null && "success".equals(result.getResult())) {
				UserCenterManager.saveRegionName(this, localName);
				setResult(RESULT_OK);
				super.back();
			}
			break;
		case UserCenterWebController.TYPE_LOCAL_LIST:
			// Needs a success code, a response object and a non-empty all-regions list; the hot
			// list itself is not checked.
			if(result!=null && CheckUtils.isNoEmptyStr(result.getResult()) && result.getResult().equals("success") && result.getResponseObj() != null
					&& CheckUtils.isNoEmptyList(result.getResponseObj().getAllRegions()))
			{
				ArrayList<Regions> hotList = result.getResponseObj().getHotRegions();
				ArrayList<Regions> allList = result.getResponseObj().getAllRegions();
				disposeData(hotList,allList);
			}else{
				// For this type onRequestFail loads the bundled asset, so a bad reply still yields
				// a list.
				onRequestFail(type, 4000);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequestFail(int type, int statusCode) {
		hideProgress();
		switch (type) {
		case UserCenterWebController.TYPE_LOCAL_LIST: //地区列表
			// The fallback goes through the same parser as a server reply. Failures of any other
			// type, such as set-local, only hide the progress.
			UserCenterResult result = UserCenterHttpParse.parseUserCenterResult(StringUtils.readFromAssets(App.getInstance(), "userinfo_city.json"));
			ArrayList<Regions> hotList = result.getResponseObj().getHotRegions();
			ArrayList<Regions> allList = result.getResponseObj().getAllRegions();
			disposeData(hotList,allList);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 热门地区适配器
	 *
	 */
	private class HotRegionAdapter extends IBaseAdapter<Regions> {
		private LayoutInflater inflater;
		private HotRegionAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		protected View getExView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell once and caches its TextView in a tag holder; recycled cells reuse
			// the holder and only get new text.
			if(converView == null){
				converView = inflater.inflate(R.layout.hot_region_item, null);
				holder = new ViewHolder();
				holder.hotRegionItem = (TextView) converView.findViewById(R.id.tv_hot_region_item);
				converView.setTag(holder);
			}else{
				holder = (ViewHolder) converView.getTag();
			}
			Regions region = mList.get(position);
			holder.hotRegionItem.setText(region.getRegionName());
			return converView;
		}
		
		class ViewHolder{
			TextView hotRegionItem;
		}
		
	}
	
}
