/*
 * Lists AskDomains by name in the shared text-row layout, with that layout's arrow hidden. setData
 * keeps the caller's list by reference and does not notify, so the caller calls
 * notifyDataSetChanged afterwards.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.AskDomains;
import com.zendarex.manager.StyleManager;

import java.util.ArrayList;

/**
 * The domains or types a question can be filed under, by name.
 */
public class SortListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AskDomains> data = new ArrayList<AskDomains>();

	public SortListAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<AskDomains> data) {
		// Null becomes an empty list, so getCount is zero rather than failing.
		this.data = data == null ? new ArrayList<AskDomains>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AskDomains getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_list_text_item,
					parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.ask_item_text);
		// The arrow is hidden on every bind, so a recycled view also has it hidden.
		convertView.findViewById(R.id.ask_item_arrow).setVisibility(View.GONE);
		name.setText(getItem(position).getName());
		StyleManager.getInstance().setItemTitleTextColor(name);
		return convertView;
	}
}
