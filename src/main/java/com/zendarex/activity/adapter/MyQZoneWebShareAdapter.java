/*
 * Shows the Qzone web share screen as an untitled dialog; the theme and the title flag are set
 * before super.onCreate builds the window.
 */
package com.zendarex.activity.adapter;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {
	public void onCreate() {
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		getTitleLayout().getTvTitle().setText("分享到QQ空");
	}
}
