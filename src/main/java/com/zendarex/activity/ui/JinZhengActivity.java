/*
 * Shows the government-affairs news list as bottom tab 2. onCreate puts a JinZhengFragment for
 * channel 70 into jinzheng_content and paints the title bar. UIManager then reports style changes
 * through onUIChange, which repaints the title and passes the change to the fragment.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.JinZhengFragment;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.UIManager;

/**
 * Bottom tab 2, "津政": the government-affairs news list (JinZhengFragment, channel 70) under a
 * title bar.
 */
public class JinZhengActivity extends BaseTabActivity implements UIManager.OnUIChangeListener {

	/** The channel whose list JinZhengFragment's controllers fetch. */
	private static final String CATEGORY_ID = "70";

	private TextView title;
	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIconBarVisiable(false);
		// Matched by unregisterUI in onDestroy, which runs before super.onDestroy.
		UIManager.getInstance().registerUI(this, this);
		title = (TextView) findViewById(R.id.jinzheng_title);
		fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.jinzheng_content);
		// After a recreation the fragment manager restores the fragment into jinzheng_content, so
		// a new one is built only when none is found; adding another would stack two lists in the
		// same container.
		if (fragment == null) {
			fragment = new JinZhengFragment();
			Bundle bundle = new Bundle();
			// The storage keys come from the channel, so with CATEGORY_ID "70" they are "pDir70"
			// and "tagId70".
			bundle.putString("pDir", "pDir" + CATEGORY_ID);
			bundle.putString("key", "tagId" + CATEGORY_ID);
			bundle.putString("name", getString(R.string.jinzheng_title));
			bundle.putString("categoryid", CATEGORY_ID);
			bundle.putString("categorytype", "normal");
			bundle.putString("systype", "cms");
			bundle.putString("sinceid", "");
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.jinzheng_content, fragment).commit();
		}
		paintTitle();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_jinzheng, null);
	}

	@Override
	protected int getTabIndex() {
		// The bottom tab bar uses this index to know which tab is selected.
		return 2;
	}

	@Override
	public void onUIChange() {
		paintTitle();
		// onUIChange sets fragment, which onCreate always sets first, so this call needs onCreate
		// to have run.
		fragment.OnStyleChange();
	}

	private void paintTitle() {
		StyleManager.getInstance().setHomeTitleBackground(title);
	}

	@Override
	protected void onDestroy() {
		UIManager.getInstance().unregisterUI(this);
		super.onDestroy();
	}
}
