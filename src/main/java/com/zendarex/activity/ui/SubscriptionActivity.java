/*
 * Shows a titled subscription screen with the next button hidden and no center or bottom view of
 * its own.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.zendarex.activity.R;

public class SubscriptionActivity extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.subscription);
		hideNextBtn();

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

}
