/*
 * Hosts the home tab: a ViewPager of channel fragments driven by a SlideNavigationView, with the
 * views and adapter taken from a HomeAct helper. onCreate wires the views first; controllers then
 * fetch top channels, paper history and login status, cover data follows 200 ms later, and
 * location results are written to preferences. Page changes go through the listener, which updates
 * the shared current channel in ChannelDataUtils, statistics, per-fragment animations and a bottom
 * tip popup. onResume and onPause show or hide that popup again. A local broadcast and the 2002 or
 * 2003 activity results reload the channel list through initTopView.
 */
package com.zendarex.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.act.HomeAct;
import com.zendarex.activity.adapter.HomePagerAdapter;
import com.zendarex.activity.controller.CoverWebController;
import com.zendarex.activity.controller.PaperHistoryController;
import com.zendarex.activity.controller.TopChannelController;
import com.zendarex.activity.controller.UserInfoController;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.widget.BottomOneTipPopWindow;
import com.zendarex.activity.widget.OnlyOneTipDialog;
import com.zendarex.activity.widget.SlideNavigationView;
import com.zendarex.base.App;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.ADManager;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.PeopleUpdateManager;
import com.zendarex.manager.PushSettingManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.UIManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.manager.message.MessageDataUtils;
import com.zendarex.manager.overall.OverAllDataUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.Locate;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceNoClearUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.StatisticUtils;

import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseTabActivity
		implements View.OnClickListener, UIManager.OnUIChangeListener {

	private MyReceiver myReceiver;

	private HomePagerAdapter homePagerAdapter;

	private ViewPager pager;

	private SlideNavigationView navigationView;

	private ImageView btnSort;

	private HomeAct homeAct;

	private TopChannelController topChannelFileController;

	private PaperHistoryController paperHistoryController;

	private UserInfoController userInfoController;

	/**
	 * Public and static, so other classes can read whether the home screen is paused; onResume
	 * sets it false and onPause sets it true.
	 */
	public static boolean isPause = false;

	private CoverWebController coverWebController;// 闪屏

	public static final int DELAY_LOAD_TIME = 100;

	public ViewPager getPager() {
		return pager;
	}

	/**
	 * Receives the location result requested in initLocate; see loadLBSView.
	 */
	private MyLoadMsgAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens only for the "change_topchannel_form_invitation_code" action, on which
		// MyReceiver reloads the channel list; onDestroy unregisters it.
		myReceiver=new MyReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("change_topchannel_form_invitation_code");
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,intentFilter);

		UIManager.getInstance().registerUI(this, this);
		MessageDataUtils.getInstance().register(this);
		setIconBarVisiable(true);
		SystemManager.setFirstInstall(getApplicationContext());
		SystemManager.getInstance().setAppRunning(true);
		DeviceParameter.initDisplayHeight(this);
		// HomeAct must exist before initViews, which takes the pager, adapter, sort button and
		// navigation view from it. The controllers created there must exist before initTopView,
		// initPaperHistory and initUserInfo, which skip their work when a controller is null.
		homeAct = new HomeAct(this);
		initViews();
		initTopView();
		initPush();
		initLocate();

		initPaperHistory();
		initUserInfo();

		PeopleUpdateManager.getInstance().checkUpdate(this);

		getCoverData();
		setListener();

		ImageUtils.copyImageToSdcard(this);
		// Starts on the first page and marks channel 0 as current, so statisticChannel below
		// records that channel.
		pager.setCurrentItem(0);
		ChannelDataUtils.getInstance().setCurrentTopChannel(0);
		OverAllDataUtils.getInstance(this).startFromWeb();
		statisticChannel();
	}

	private void statisticChannel() {
		TopChannel mTopChannel = ChannelDataUtils.getInstance()
				.getCurrentTopChannel();
		StatisticUtils.setChannelDb(mTopChannel.getCategory_id(),
				mTopChannel.getAlias_name());

	}

	/**
	 * The null checks make a repeated call reuse the existing controllers instead of replacing
	 * them.
	 */
	private void initViews() {
		pager = homeAct.getPager();

		homePagerAdapter = homeAct.getHomePagerAdapter();
		pager.setAdapter(homePagerAdapter);
		btnSort = homeAct.getBtnSort();
		navigationView = homeAct.getNavigationView();
		navigationView.setViewPager(pager);

		if (topChannelFileController == null) {
			topChannelFileController = new TopChannelController(homeAct);
		}
		if (coverWebController == null) {
			coverWebController = new CoverWebController(this);
		}
		if (paperHistoryController == null) {
			paperHistoryController = new PaperHistoryController();
		}
		if (userInfoController == null) {
			userInfoController = new UserInfoController(this);
		}
	}

	/**
	 * Public so the receiver and onActivityResult can reload: it fetches the top channels again
	 * and moves the navigation tab back to index 0.
	 */
	public void initTopView() {
		if (topChannelFileController != null) {
			topChannelFileController.getData();
		}

		if (navigationView != null) {
			navigationView.changeTab(0);
		}
	}

	private void initLocate() {
		action = new MyLoadMsgAction();
		Locate.getLocate(getApplicationContext(), action);
	}

	private void initUserInfo() {
		if (userInfoController != null) {
			userInfoController.getLoginStatus();
		}
	}

	/**
	 * The cover request runs 200 ms after onCreate through a Handler on the creating thread; the
	 * null check covers a controller that was never made.
	 */
	private void getCoverData() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (coverWebController != null) {
					coverWebController.getData();
				}
			}
		}, 200);

	}

	/**
	 * Runs on each page change. Order matters: the fragment at the old currentPosition is notified
	 * first, then currentPosition is overwritten. The bounds check guards an old index past the
	 * adapter count, for example position 5 after the channel list shrank from 6 to 4.
	 */
	private SlideNavigationView.PageChangeListener listener = new SlideNavigationView.PageChangeListener() {

		public void pageSelected(int position) {
			MediaProgressManager.getInstance().stopVideo();
			if (currentPosition < homePagerAdapter.getCount()) {
				BaseFragment fragmentPrevious = homePagerAdapter
						.getFragments().get(currentPosition);
				if (fragmentPrevious != null) {
					fragmentPrevious.onFragmentChange();
				}
			}

			currentPosition = position;
			List<TopChannel> mList = ChannelDataUtils.getInstance()
					.getChannels();
			// position indexes ChannelDataUtils' channel list directly, so that list and the
			// adapter's fragments are used in the same order.
			TopChannel mTopChannel = mList.get(position);
			ChannelDataUtils.getInstance().setCurrentTopChannel(mTopChannel);
			StatisticUtils.setAdvertViewCount(mTopChannel.getCategory_id());

			if ("3".equals(mTopChannel.getCategory_id())) {
				ADManager.IsStatisticFirstChannel = false;
			}

			BaseFragment fragment = homePagerAdapter
					.getFragments().get(position);
			if (fragment instanceof BaseListFragment) {
				// For a list fragment in category "5", the adapter is refreshed 1000 ms later, and
				// the fragment and its adapter are checked again inside the runnable.
				if ("5".equals(mTopChannel.getCategory_id())) {

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (fragment != null
									&& ((BaseListFragment) fragment).getAdapter() != null) {
								((BaseListFragment) fragment).getAdapter()
										.notifyDataSetChanged();
							}
						}
					}, 1000);
				}

			}
			if (fragment instanceof AskListFragment) {
				((AskListFragment) fragment).animateAddAskView();
			}
			if (fragment instanceof PaperFragment) {
				PaperFragment paper = (PaperFragment) fragment;
				paper.doAnim();
			}

			setSeekView();

			String tagId = mTopChannel.getCategory_id();
			SystemManager.CHANNEL_NAME  = mTopChannel.getAlias_name();
			StatisticUtils.setChannelDb(tagId, mTopChannel.getAlias_name());
			ChannelDataUtils.getInstance().setCurrentTagId(tagId);
			// Channels of these system types show the bottom tip popup
			if ("publiccms".equals(mTopChannel.getSys_type())
					|| "gov".equals(mTopChannel.getSys_type())
					|| "media".equals(mTopChannel.getSys_type())) {
				// currentPosition already holds the new page here, so f is the fragment now shown,
				// or null if that index is out of range. The popup is created once and then
				// reused.
				BaseFragment f = null;
				if (currentPosition < homePagerAdapter.getCount()) {
					f = homePagerAdapter.getFragments().get(
							currentPosition);
				}
				if (localDialog == null) {
					localDialog = new BottomOneTipPopWindow(HomeActivity.this);
				}
				localDialog.showPopupWindow(pager, f);
			} else {
				// Other channel types hide any popup left over from an earlier page.
				if (localDialog != null) {
					localDialog.disMissView();
				}
			}
		}

		public void pageScrolled(int position, float offset, int positionOffset) {

		}

		public void pageScrollStateChanged(int scrollState) {
		}
	};
	OnlyOneTipDialog tipDialog;
	/**
	 * Index of the page last reported to the listener; styleChange reads it, and a 2003 result
	 * returns to it.
	 */
	private int currentPosition = 0;

	/**
	 * Created by the page listener the first time a publiccms, gov or media channel is selected;
	 * onResume only shows it again if it already exists.
	 */
	BottomOneTipPopWindow localDialog;

	private void setListener() {
		navigationView.setListener(listener);
		btnSort.setOnClickListener(this);
	}

	/**
	 * The sort button sets SystemManager valid to false before opening ChannelSelectedActivity
	 * with request 2002; onActivityResult sets it back to true for any result code.
	 */
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.btn_sort:
			SystemManager.getInstance().setValid(false);
			Intent intent = new Intent(this, ChannelSelectedActivity.class);
			startActivityForResult(intent, 2002);
			StatisticUtils.setClickDb("HOME_RESET_MENU_BTN");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Popup dismissal and audio pause sit in their own try, so an exception there still lets
		// the receiver be unregistered and the message service be stopped.
		try {
			if(localDialog!=null) {
				localDialog.disMissView();
			}
			DDAudioManager.getInstance(App.getInstance()).pause();
		} catch (Exception ex) {

		}
		if(myReceiver!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
		}
		MessageDataUtils.getInstance().stopService(this);

		super.onDestroy();
	}

	/**
	 * For 2002 or 2003 with RESULT_OK, the news interval map is reset and the channel list is
	 * reloaded. 2002 then goes to page 0; 2003 returns to currentPosition without animation after
	 * 200 ms and shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (requestCode) {
		case 2002:
			SystemManager.getInstance().setValid(true);
			if (resultCode == RESULT_OK) {
				SystemManager.getInstance().setNewsInterval(
						new HashMap<>());
				initTopView();
				pager.setCurrentItem(0);
			}
			break;
		case 2003:
			if (resultCode == RESULT_OK) {
				SystemManager.getInstance().setNewsInterval(
						new HashMap<>());
				initTopView();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						pager.setCurrentItem(currentPosition, false);
					}
				}, 200);
				toast("本地新闻已切换");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onUIChange() {
	}

	private void initPush() {
		if (SettingManager.getPushEnabled(this)) {
			PushSettingManager.startPush(getApplicationContext());
		}
	}

	private void initPaperHistory() {
		if (paperHistoryController != null) {
			paperHistoryController.getData(this);
		}
	}

	/**
	 * seekView is inherited; each call resumes it and makes it visible when a current channel
	 * exists, and nothing here hides it.
	 */
	private void setSeekView() {
		seekView.onResume();
		TopChannel node = ChannelDataUtils.getInstance().getCurrentTopChannel();
		if (node != null) {
			seekView.setCanVisible(true);
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the "praise_more" preference is true, the pager jumps to ChannelDataUtils' help
		// position. These steps are inside a try, so a failure in them does not skip the popup
		// check below.
		try {
			MediaProgressManager.getInstance().stopVideo();
			isPause = false;
			if (PreferenceUtils.getBoolPreference("praise_more", this)) {
				int position = ChannelDataUtils.getInstance().getHelpPosition();
				pager.setCurrentItem(position, false);
			}

			setSeekView();
		} catch (Exception ex) {

		}

		TopChannel mTopChannel = ChannelDataUtils.getInstance()
				.getCurrentTopChannel();
		// Shows again the popup that onPause hid, for the same channel types as the listener and
		// only if the popup was already created.
		if ("publiccms".equals(mTopChannel.getSys_type())
				|| "gov".equals(mTopChannel.getSys_type())
				|| "media".equals(mTopChannel.getSys_type())) {
			BaseFragment f = null;
			if (currentPosition < homePagerAdapter.getCount()) {
				f = homePagerAdapter.getFragments().get(
						currentPosition);
			}
			if (localDialog != null) {
				localDialog.showPopupWindow(pager, f);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		MediaProgressManager.getInstance().stopVideo();

		if (localDialog != null && localDialog.isShowing()) {			
			localDialog.disMissView();
		}

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.main, null);
	}

	/**
	 * Location callback. An empty province saves the fixed default city, marks the location as not
	 * found and stores nothing else. Otherwise it saves the city (the default when cityName is
	 * empty), the province, coordinates, district and codes, plus the current time under "local",
	 * and marks the location as found.
	 */
	class MyLoadMsgAction implements Locate.LoadMsgAction {

		@Override
		public void loadLBSView(String province, String cityName,
				String district, String citycode, String adcode, String lat,
				String lon) {
			if (CheckUtils.isEmptyStr(province)) {
				Locate.saveCity("北京");
				SystemManager.getInstance().setGetLocate(false);

			} else {
				if (CheckUtils.isEmptyStr(cityName)) {
					Locate.saveCity("北京");
				} else {
					Locate.saveCity(cityName);
				}
				PreferenceNoClearUtils.saveStringPreference("province",
						province, HomeActivity.this);
				PreferenceNoClearUtils.saveStringPreference("latitude", lat
						+ "", HomeActivity.this);
				PreferenceNoClearUtils.saveStringPreference("lontitude", lon
						+ "", HomeActivity.this);
				PreferenceNoClearUtils.saveStringPreference("district",
						district, HomeActivity.this);
				PreferenceNoClearUtils.saveStringPreference("citycode",
						citycode, HomeActivity.this);
				PreferenceNoClearUtils.saveStringPreference("adcode", adcode,
						HomeActivity.this);
				PreferenceUtils.saveLongPreference("local",
						System.currentTimeMillis(), HomeActivity.this);
				SystemManager.getInstance().setGetLocate(true);

			}

		}

	}

	/**
	 * Applies a style change to the navigation (for the current page index), to HomeAct and the
	 * seek view, and then to the fragments around the current page.
	 */
	public void styleChange() {
		if (navigationView != null) {
			navigationView.setStyle(currentPosition);
		}
		homeAct.changeStyle();
		if(seekView!=null) {
			seekView.setSeekView();
		}
		refreshFragment();
	}

	/**
	 * instantiateItem returns the adapter's fragment for position, creating it if there is none
	 * yet; that fragment receives OnStyleChange.
	 */
	public void refreshFragment(int position){
		if (pager != null) {
			Object item = pager.getAdapter().instantiateItem(pager, position);
			BaseFragment currentFragment = (BaseFragment)item;
			if (currentFragment != null
					&& currentFragment instanceof BaseFragment) {
				currentFragment.OnStyleChange();
			}
		}
	}
	/**
	 * Restyles the neighbours first and the current page last. For position 0 of 3 pages that
	 * means page 1, then page 0, with page -1 skipped.
	 */
	public void refreshFragment() {
		if (homePagerAdapter != null) {
			int position = pager.getCurrentItem();
			int count = homePagerAdapter.getCount();
			int nextPage = position+1;
			int prePage = position-1;
			if (nextPage < count) {
				refreshFragment(nextPage);
			}
			
			if (prePage >= 0) {
				refreshFragment(prePage);
			}

			refreshFragment(position);
		}
	}

    @Override
    protected int getTabIndex() {
        return 0;
    }

    /**
     * Tapping the home tab scrolls back to the first page before BaseTabActivity handles the tab.
     */
    @Override
    public void onClickTab(int tabIndex) {
        if(tabIndex == 0) {
            pager.setCurrentItem(0);
        }
        super.onClickTab(tabIndex);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Any broadcast it receives, which is only the invitation-code action registered in onCreate,
	 * reloads the top channels.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			MLog.i("onReceive");
			initTopView();
		}
	}

}
