/*
 * Supplies one TextView per hot search word, built in code rather than from a layout. A recycled
 * view is reused after a cast, which holds as long as every view passed back was made here. Text
 * and color are set on every bind.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.manager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words of the institution search, one word per view (for an
 * AutomaticWrapViewGroup or a list).
 */
public class HotKeyAdapter extends BaseAdapter {

	private final Context context;
	private List<String> list = new ArrayList<String>();

	public HotKeyAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept, not copied; null shows no words.
	 */
	public void setList(List<String> list) {
		this.list = list == null ? new ArrayList<String>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView word = (TextView) convertView;
		if (word == null) {
			word = new TextView(context);
			word.setGravity(Gravity.CENTER);
			word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// This is 8dp in pixels, truncated by the cast. At density 1.5 it gives 12 px sideways
			// and 6 px up and down.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			word.setPadding(padding, padding / 2, padding, padding / 2);
		}
		word.setText(list.get(position));
		StyleManager.getInstance().setItemTitleTextColor(word);
		return word;
	}
}
