/*
 * A TabHost that reports a tap on the tab that is already selected to an optional listener, with
 * its index and tag, before normal selection runs.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.zendarex.utils.MLog;

public class MyTabHost extends TabHost {
	public interface OnReSelectTabListener {
		public void onReSelect(int postion, String tag);
	}
	
	private OnReSelectTabListener onReSelectTabListener = null;
	public MyTabHost(Context context) {
		super(context);
	}
	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnReSelectTabListener(OnReSelectTabListener l) {
		onReSelectTabListener = l;
	}

	@Override
	public void setCurrentTab(int index) {
		MLog.i("setCurrentTab " + index);
		// The check runs before super.setCurrentTab, while getCurrentTab still holds the old
		// index; super is called either way.
		if (index == getCurrentTab() && onReSelectTabListener != null) {
			onReSelectTabListener.onReSelect(index, getCurrentTabTag());
		}
		super.setCurrentTab(index);
	}
}
