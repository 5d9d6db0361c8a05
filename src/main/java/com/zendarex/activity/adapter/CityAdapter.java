/*
 * Binds a list of AskGovernment entries to city_list_item rows with letter section headers.
 * getView compares each row's letter with the previous row's through letterOf. Headers therefore
 * appear once per run of equal letters, and they depend on the list being grouped by first letter.
 */
package com.zendarex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.StyleManager;

import java.util.ArrayList;

/**
 * The provinces, sorted by first letter: each row shows its name, and the first row of a letter
 * also shows the letter above it.
 */
public class CityAdapter extends BaseAdapter {

	private SelectForumCityActivity context;
	private ArrayList<AskGovernment> data = new ArrayList<AskGovernment>();

	public CityAdapter(SelectForumCityActivity context) {
		this.context = context;
	}

	public void setData(ArrayList<AskGovernment> data) {
		this.data = data == null ? new ArrayList<AskGovernment>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AskGovernment getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent,
					false);
		}
		TextView alpha = (TextView) convertView.findViewById(R.id.city_item_alpha);
		TextView name = (TextView) convertView.findViewById(R.id.city_item_name);
		String letter = letterOf(position);
		// For example, the first chars "anhui", "Beijing" and "bj" give the letters A, B and B.
		// Rows 0 and 1 show their letter, and row 2 hides it.
		if (position == 0 || !letter.equals(letterOf(position - 1))) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		} else {
			// GONE is set explicitly because a recycled row may still show the header from its
			// last position.
			alpha.setVisibility(View.GONE);
		}
		name.setText(getItem(position).getName());
		StyleManager.getInstance().setItemTitleTextColor(name);
		return convertView;
	}

	private String letterOf(int position) {
		String firstChar = getItem(position).getFirstChar();
		// A null or empty first char groups the row under "#".
		return firstChar == null || firstChar.length() == 0 ? "#" : firstChar.substring(0, 1)
				.toUpperCase();
	}
}
