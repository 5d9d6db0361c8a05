/*
 * Launch screen that starts location lookup, loads cover and ad data through CoverFileController,
 * starts statistics polling, and then moves on to the home or guide page. CoverAct holds the views
 * and the haveAdv and clickAdv flags, which the delay timer, the click handlers, onResume and back
 * all read or set. After DELAY_LOAD_TIME ms, if no ad is showing, intoHomeActivity runs, and
 * isIntent lets only the first of the competing calls navigate.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.activity.act.CoverAct;
import com.zendarex.activity.adapter.template.BaseTypeAdvert4Template;
import com.zendarex.activity.adapter.template.BaseTypeFocusImgTemplate;
import com.zendarex.activity.controller.CoverFileController;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.manager.SystemManager;
import com.zendarex.service.StatisticsService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.Locate;
import com.zendarex.utils.PollingUtils;
import com.zendarex.utils.PreferenceNoClearUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 封面页面
 * 
 */
public class CoverPageActivity extends BaseActivity {
	
	/**
	 * Delay in milliseconds before leaving the cover when no ad is shown.
	 */
	public static long DELAY_LOAD_TIME = 1800L;
	private ImageView mCoverView;
	private ImageView first_icon;
	private CoverFileController controller;
	private ImageView skipAd;
	private CoverAct act;
	
	private boolean firstInstall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverpage);
		initLocate();
		
		// A setup failure is only logged; the template flags below are reset either way.
		try {
			firstInstall = SystemManager.isFirstInstall(getApplicationContext());
			act = new CoverAct(this);
			
			initViews();
			setListener();
			getData();
			StatisticUtils.setLaunchDb("DEFAULT");// 加入统计
			PollingUtils.startPollingService(this, 0, StatisticsService.class,
					"com.zendarex.service.StatisticsService");
			
			intent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Static flags shared with the feed templates, reset on every launch.
		BaseTypeAdvert4Template.NOANIMATION = false;
		BaseTypeFocusImgTemplate.isDo = false;
		BaseTypeAdvert4Template.isNewsHasFocus = false;
		
	}
	
	private void initLocate() {
		// Keeps the callback in a field; the location result arrives later through loadLBSView.
		action = new MyLoadMsgAction();
		Locate.getLocate(this.getApplicationContext(), action);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mCoverView = act.getmCoverView();
		skipAd = act.getSkipAd();// 跳过广告
		first_icon = act.getFirst_icon();
		PreferenceUtils.getIntPreference("first_publish", 0, this);
		
		if (first_icon != null) {
			first_icon.setVisibility(View.GONE);
		}
		
		DeviceParameter.initDisplayHeight(this);
	}
	
	private void intent() {
		// Handler on the main looper; after the delay it navigates only if no ad is being shown,
		// so an ad leaves navigation to the skip button or onResume.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!act.isHaveAdv()) {// 如果没有展示广告
					intoHomeActivity();// 进入导航界面
				}
			}
		}, DELAY_LOAD_TIME);
	}
	
	/**
	 * 获取封面数据
	 */
	private void getData() {
		if (controller == null) {
			controller = new CoverFileController(act);
		}
		controller.getData();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		mCoverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An ad tap counts only when an ad is shown, has not been tapped yet, and has a
				// non-empty link.
				if (act.isHaveAdv() && !act.isClickAdv()
						&& !CheckUtils.isEmptyStr(act.getNews_link())) {
					controller.setCoverAdvert();
					clickIntent();
				}
			}
		});
		
		skipAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!act.isClickAdv()) {
					
					intoHomeActivity();
					// Marking the ad as clicked stops later ad taps from opening the link.
					act.setClickAdv(true);
				}
			}
		});
	}
	
	/**
	 * Set on the first navigation so the timer, the skip button and onResume cannot each start a
	 * new activity.
	 */
	private boolean isIntent = false;
	
	public void intoHomeActivity() {
		try {
			if (!isIntent) {// 避免重复跳转
				isIntent = true;
				int guide_code = PreferenceNoClearUtils.getIntPreference("guide_code", 0, this);
				// Home is used only when this is not a first install and guide_code is 5.
				// Otherwise the guide page opens and 5 is stored, so on a fresh install guide_code
				// 0 leads to the guide and the next launch goes home.
				if (!firstInstall && 5 == guide_code) {
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), GuidePageActivity.class);
					PreferenceNoClearUtils.saveIntPreference("guide_code", 5);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击广告
	 */
	private void clickIntent() {
		// 解析广告跳转数据信息
		HashMap<String, String> extension = new HashMap<String, String>();
		extension.put("id", act.getRedirect_id());
		extension.put("title", act.getCoverName());
		int redirectType = DetailsDispatcher.doJump(act.getContext(),
				"0", act.getNews_link(),
				"", "",
				extension);
		// Redirect types 0, 11 and 10 leave the ad tappable again. Any other type marks it
		// clicked, so onResume sends the user home on return.
		if (redirectType == 0
				|| redirectType == 11
				|| redirectType == 10) {
			
			act.setClickAdv(false);
			
		} else {
			act.setClickAdv(true);
		}
	}
	
	class MyLoadMsgAction implements Locate.LoadMsgAction {
		
		@Override
		public void loadLBSView(String province, String city, String district,
				String citycode, String adcode, String lat, String lon) {
			
			// An empty province saves the default city and marks location as not obtained. An
			// empty city with a province also falls back to the default, while the province and
			// coordinates are still stored.
			if (CheckUtils.isEmptyStr(province)) {// 如果定位失败
				Locate.saveCity("\u5317\u4eac");
				SystemManager.getInstance().setGetLocate(false);
			} else {
				if (CheckUtils.isEmptyStr(city)) {
					Locate.saveCity("\u5317\u4eac");
				} else {
					Locate.saveCity(city);
				}
				// 保存到本地
				PreferenceNoClearUtils.saveStringPreference("province", province, CoverPageActivity.this);
				PreferenceNoClearUtils.saveStringPreference("latitude", "" + lat, CoverPageActivity.this);
				PreferenceNoClearUtils.saveStringPreference("lontitude", "" + lon, CoverPageActivity.this);
				PreferenceNoClearUtils.saveStringPreference("district", district, CoverPageActivity.this);
				PreferenceNoClearUtils.saveStringPreference("citycode", citycode, CoverPageActivity.this);
				PreferenceNoClearUtils.saveStringPreference("adcode", adcode, CoverPageActivity.this);
				// Records when the location was last saved.
				PreferenceUtils.saveLongPreference("local", System.currentTimeMillis(), CoverPageActivity.this);
				SystemManager.getInstance().setGetLocate(true);
				
			}
			
		}
		
	}
	
	private MyLoadMsgAction action;
	
	@Override
	protected void back() {
		try {
			act.setClickAdv(true);
			act.setHaveAdv(true);
			StatisticUtils.setQuitDb("QUIT");// 加入统计
			
			PollingUtils.stopPollingService(this, StatisticsService.class,
					"com.zendarex.service.StatisticsService");
		} catch (Exception e) {
			
		}
		super.back();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 如果是广告，在广告界面暂停，点击回到应用，跳转到主界面
		if (act.isHaveAdv() && act.isClickAdv()) {
			intoHomeActivity();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
