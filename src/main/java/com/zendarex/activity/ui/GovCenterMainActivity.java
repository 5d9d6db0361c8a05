/*
 * Shows a two-page ViewPager: page 0 is a web view fragment that loads the intent's
 * institution_url, or a bundled asset page when none is given, and page 1 is the more-institutions
 * fragment with gov_type 1. The RadioGroup and the pager drive each other: checking a button calls
 * setTab, and selecting a page checks the matching button and records a click statistic.
 * OpenInsitutionManager can ask for page 1 before creation through its open flag, which initView
 * reads once, or afterwards through open(). UIManager style changes reach the web fragment through
 * setStyle.
 */
package com.zendarex.activity.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.MoreInstitutionFragment;
import com.zendarex.activity.fragment.MyLocalWebViewFragment;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.OpenInsitutionManager;
import com.zendarex.manager.UIManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

/**
 * 机构中心
 *
 */
public class GovCenterMainActivity extends BaseTabActivity implements View.OnClickListener,
		UIManager.OnUIChangeListener, OpenInsitutionManager.OpenCallBack {
	public static final String TYPE = "TYPE";
	private RadioGroup rgMain;
	private ViewPager paper_pager;
	private PagerAdapter mPagerAdapter;
	private MyLocalWebViewFragment web;
	private MoreInstitutionFragment mi;
	private String url;
	/**
	 * True while a jump to page 1 started by code is pending; onPageSelected clears it instead of
	 * logging the recommend-tab click.
	 */
	private boolean isFromGovsub = false;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("Gov onCreate()");
		OpenInsitutionManager.getInstance().setCreate(true);
		UIManager.getInstance().registerUI(this, this);
		// The receiver is kept so onDestroy can hand it back to unregister; open requests arrive
		// through open().
		receiver = OpenInsitutionManager.getInstance().register(this, this);
		url = getIntent().getStringExtra("institution_url");
		// A missing or empty extra falls back to the bundled asset page, so the web fragment
		// always gets a URL.
		if (CheckUtils.isEmptyStr(url)) {
			url = "file:///android_asset/gov/index.html";
		}
		setIconBarVisiable(false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaProgressManager.getInstance().stopVideo();
	}

	@Override
	protected void onDestroy() {
		// Any exception from unregistering is swallowed so super.onDestroy still runs.
		try {
			OpenInsitutionManager.getInstance().unregister(this, receiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	public class PagerAdapter extends FragmentPagerAdapter {

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				// The web fragment is created once but gets a fresh Bundle with the current url on
				// every getItem call for position 0; mi gets its arguments only when created.
				if (web == null)
					web = new MyLocalWebViewFragment();
				Bundle bundle = new Bundle();
				bundle.putString("institution_url", url);
				web.setArguments(bundle);
				fragment = web;
			} else if (position == 1) {
				if (mi == null) {
					mi = new MoreInstitutionFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("gov_type", 1);
					mi.setArguments(bundle);
				}
				fragment = mi;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match getItem, which returns null for any position other than 0 and 1.
			return 2;
		}

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

	}

	public void initView() {
		rgMain = (RadioGroup) this.findViewById(R.id.gov_rg_main);
		rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_dating:
					setTab(0);
					break;
				case R.id.rb_dingyue:
					setTab(1);
					break;
				default:
					break;
				}
			}
		});

		// 初始化页卡
		paper_pager = (ViewPager) findViewById(R.id.m_pager);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
		paper_pager.setOffscreenPageLimit(2);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		paper_pager.setAdapter(mPagerAdapter);
		paper_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Checking a button fires onCheckedChanged, which calls setTab with this same
				// index; the pager is already on that page, so the round trip ends here.
				if (position == 0) {
					rgMain.check(R.id.rb_dating);
					StatisticUtils.setClickDb("GOV_CENTER_TAB");
				} else {
					rgMain.check(R.id.rb_dingyue);
				}
				// For example, open() sets isFromGovsub and moves to page 1, so this call clears
				// the flag without logging; a user swipe to page 1 logs GOV_RECOMMEND_TAB.
				if (position == 1) {
					if (!isFromGovsub) {
						StatisticUtils.setClickDb("GOV_RECOMMEND_TAB");
					} else {
						isFromGovsub = false;
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});

		// The check listener and adapter are set up above, so these check calls reach setTab;
		// resetting the open flag means only this creation honours it.
		if (OpenInsitutionManager.getInstance().isOpen()) {// 从更多机构打开
			isFromGovsub = true;
			rgMain.check(R.id.rb_dingyue);
			OpenInsitutionManager.getInstance().setOpen(false);
		} else {
			isFromGovsub = false;
			rgMain.check(R.id.rb_dating);
		}
	}

	@Override
	public void setStyle() {
		super.setStyle();
		// instantiateItem returns the fragment the pager already holds for position 0, or builds
		// it through getItem, so the cast matches what getItem returns.
		MyLocalWebViewFragment firstFragment = (MyLocalWebViewFragment) paper_pager.getAdapter().instantiateItem(paper_pager, 0);
		firstFragment.setMyStyle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;

		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.gov_centre_layout, null);
	}

	@Override
	protected int getTabIndex() {
		return 1;
	}

	private void setTab(int index) {
		MLog.s("setTab:" + index);
		paper_pager.setCurrentItem(index);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mi != null) {
			mi.refreshNum();
		}
	}

	@Override
	public void onUIChange() {
		setStyle();
	}

	@Override
	public void open() {
		// The flag is set before setTab so onPageSelected sees it and skips the statistic.
		isFromGovsub = true;
		setTab(1);

	}
}
