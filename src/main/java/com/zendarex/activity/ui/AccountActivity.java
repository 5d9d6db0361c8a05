/*
 * Lists the Sina Weibo and Tencent Weibo accounts, each with whether its ShareSDK platform reports
 * itself valid, in a ListView backed by AccountAdapter. onCreate runs initViews before initData,
 * because initData sets the adapter on the ListView that initViews finds in account_layout.
 * ShareSDK is started in initData and stopped in onDestroy.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends MActivity {
	/**
	 * Each map holds "name", "imgId" (a drawable id as a string) and "valid" ("true" or "false").
	 */
	private List<Map<String, String>> items; 
	private ListView mListView;
	private AccountAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}
	
	private void initData() {
		items = new ArrayList<Map<String, String>>();
		// The SDK is initialized before the platform objects below are created and queried.
		ShareSDK.initSDK(this);
		Platform platform = null;
        platform = new SinaWeibo(this);
        Map<String, String> sinaWei = new HashMap<String, String>();
        sinaWei.put("name", "新浪微博");
        sinaWei.put("imgId", String.valueOf(R.drawable.account_sina_icon));
        // platform.isValid() is stored as the string "true" or "false", because the row maps hold
        // only strings.
        sinaWei.put("valid", String.valueOf(platform.isValid()));
        items.add(sinaWei);
        platform = new TencentWeibo(this);
        Map<String, String> tencentWei = new HashMap<String, String>();
        tencentWei.put("name", "腾讯微博");
        tencentWei.put("imgId", String.valueOf(R.drawable.account_tencent_icon));
        tencentWei.put("valid", String.valueOf(platform.isValid()));
        items.add(tencentWei);
        mAdapter = new AccountAdapter(this, items);
        mListView.setAdapter(mAdapter);
	}

	private void initViews() {
		hideNextBtn();
		setTitle(R.string.text_setting_account);
		mListView = (ListView) findViewById(R.id.account_listview);
		
		items = new ArrayList<Map<String, String>>();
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
		return inflater.inflate(R.layout.account_layout, null);
	}
	
	@Override
	protected void onDestroy() {
		// Any exception from stopSDK is swallowed so that super.onDestroy still runs.
		try {
			ShareSDK.stopSDK(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
