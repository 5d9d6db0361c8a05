/*
 * Hosts the home, government and "my" screens as three tabs of a TabHost and styles their
 * indicators for day or night mode. Theme changes arrive through UIManager and call setStyle,
 * which re-reads night mode and repaints every tab; requests to show the government tab arrive
 * through OpenInsitutionManager and call open. The third tab carries a red dot whose visibility
 * comes from DotUIManager and is refreshed on tab changes and on resume. Both registrations made
 * in onCreate are undone in onDestroy.
 */
package com.zendarex.activity.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.GovSerFragment;
import com.zendarex.base.App;
import com.zendarex.manager.OpenInsitutionManager;
import com.zendarex.manager.OpenInsitutionManager.OpenCallBack;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.UIManager;
import com.zendarex.manager.UIManager.OnUIChangeListener;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceUtils;

@SuppressWarnings({"rawtypes", "deprecation" })
public class HomeTabActivity extends TabActivity implements OnUIChangeListener, OpenCallBack {
	private long exitTime = 0;
	private BroadcastReceiver receiver;
	private final long APP_EXIT_TIMER = 2000;

	// Cached night-mode flag read by setTabBackground; setStyle refreshes it before repainting.
	private boolean isNight;
	private TabHost tabHost;
	private ColorStateList textcolor;
	private ColorStateList textcolor_night;
	private View my;
	private View tab_line;
	private View tab_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNight = StyleManager.getInstance().isNightMode();
		setContentView(R.layout.activity_home_tab);
		// Registers for theme changes and for open requests; the returned receiver is kept so
		// onDestroy can unregister it.
		UIManager.getInstance().registerUI(this, this);
		receiver = OpenInsitutionManager.getInstance().register(this, this);
		View home = LayoutInflater.from(this).inflate(R.layout.tab_home, null);
		View gov = LayoutInflater.from(this).inflate(R.layout.tab_gov, null);
		my = LayoutInflater.from(this).inflate(R.layout.tab_my, null);

		tab_line = findViewById(R.id.tab_line);
		tab_lay = findViewById(R.id.tab_lay);

		tabHost = getTabHost();

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("home").setIndicator(home).setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(tabSpec);

		Intent intent = new Intent(this, GovCenterMainActivity.class);
		// The government tab loads a page bundled in the app assets.
		intent.putExtra("institution_url", "file:///android_asset/gov/index.html");
		tabSpec = tabHost.newTabSpec("gov").setIndicator(gov).setContent(intent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("my").setIndicator(my).setContent(new Intent(this, MyActivity.class));
		tabHost.addTab(tabSpec);
		textcolor = CommonUtils.getTextColor(R.color.tab_text_color);
		textcolor_night = CommonUtils.getTextColor(R.color.tab_text_color_night);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				MLog.s("onTabChanged::" + tabId);
				if (1 == DotUIManager.getInStance().getAllCount()) {
					DotUIManager.getInStance().setMyAllCountGone();
				}
				setTabBackground(tabHost);
				GovSerFragment.isCurrent = tabId.equals("gov") ? true : false;
			}
		});
		// setStyle runs after all three tabs exist, because it walks the tab widget's children.
		tabHost.setCurrentTab(0);
		setStyle();
	}

	// Only the third tab (index 2, "my") has a red dot; its visibility value comes straight from
	// isShowRedDot.
	public void changeDot(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView view1 = (TextView) view.findViewById(R.id.tab_text);
			if (i == 2) {
				View dot_red = view.findViewById(R.id.dot_red);
				dot_red.setVisibility(isShowRedDot());
			}
		}
	}

	// Index 0 colors its right divider, index 1 both dividers, index 2 its left divider and also
	// refreshes the red dot. Every tab then gets the day or night selector and text colors. The
	// current tab is marked by disabling its view and label while all others are re-enabled, so
	// each call has to visit every tab.
	public void setTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) view.findViewById(R.id.tab_text);

			if (i == 0) {
				View tab_red_line = view.findViewById(R.id.tab_red_line);
				View right_line = view.findViewById(R.id.right_line);
				if (isNight)
					right_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tab_line_night));
				else
					right_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));

			} else if (i == 1) {
				View left_line = view.findViewById(R.id.left_line);
				View right_line = view.findViewById(R.id.right_line);
				if (isNight) {
					right_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tab_line_night));
					left_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tab_line_night));
				} else {
					right_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
					left_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
				}
			} else if (i == 2) {
				View left_line = view.findViewById(R.id.left_line);
				View dot_red = view.findViewById(R.id.dot_red);
				if (isNight) {
					left_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tab_line_night));
				} else {
					left_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
				}
				dot_red.setVisibility(isShowRedDot());
			}

			if (isNight) {
				view.setBackgroundResource(R.drawable.tab_selector_night);
				tv.setTextColor(textcolor_night);
			} else {
				view.setBackgroundResource(R.drawable.tab_selector);
				tv.setTextColor(textcolor);
			}
			if (tabHost.getCurrentTab() == i) {// 选中
				view.setEnabled(false);
				tv.setEnabled(false);
			}else{
				view.setEnabled(true);
				tv.setEnabled(true);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setStyle() {
		isNight = StyleManager.getInstance().isNightMode();
		if (isNight) {
			tab_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tab_line_night));
		} else {
			tab_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
		}
		setTabBackground(tabHost);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceUtils.getBoolPreference("praise_more", HomeTabActivity.this)) {
			tabHost.setCurrentTab(0);
			PreferenceUtils.saveBoolPreference("praise_more", false, HomeTabActivity.this);
		} else {
			changeDot(tabHost);
		}
	}

	@Override
	protected void onPause() {
		// The transition depends on SystemManager.isValid(): the slide animation when it is true,
		// no animation otherwise.
		super.onPause();
		if (SystemManager.getInstance().isValid()) {
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		} else {
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Any exception from unregistering is swallowed so super.onDestroy still runs.
		try {
			UIManager.getInstance().unregisterUI(this);
			OpenInsitutionManager.getInstance().unregister(this, receiver);
		} catch (Exception e) {   
		}
		super.onDestroy();
	}
	
	// Returns a View visibility constant that callers pass directly to setVisibility.
	public int isShowRedDot() {
		return DotUIManager.getInStance().isMyVisible();
	}

	@Override
	public void onUIChange() {
		MLog.s("HometabonUIChange");
		setStyle();
	}

	@Override
	public void open() {
		if (OpenInsitutionManager.getInstance().isCreate()) {
			tabHost.setCurrentTab(1);
			OpenInsitutionManager.getInstance().sendBroadReceiver(this, GovCenterMainActivity.class);
		} else {
			OpenInsitutionManager.getInstance().setOpen(true);
			tabHost.setCurrentTab(1);
		}
	}

}
