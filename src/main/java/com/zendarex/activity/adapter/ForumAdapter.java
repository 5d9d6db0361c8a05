/*
 * Binds a list of AskGovernment entries to ask_list_text_item rows, showing each name and an arrow
 * only for entries with children. Views are looked up on every bind rather than kept in a holder.
 * The Activity field serves only as the inflater's context.
 */
package com.zendarex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.SelectForumActivity;
import com.zendarex.entry.AskGovernment;
import com.zendarex.manager.StyleManager;

import java.util.ArrayList;

/**
 * One level of the government tree: each name, with an arrow when it has children.
 */
public class ForumAdapter extends BaseAdapter {

	private SelectForumActivity context;
	private ArrayList<AskGovernment> data = new ArrayList<AskGovernment>();

	public ForumAdapter(SelectForumActivity context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_list_text_item,
					parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.ask_item_text);
		TextView arrow = (TextView) convertView.findViewById(R.id.ask_item_arrow);
		AskGovernment government = getItem(position);
		name.setText(government.getName());
		// The arrow's visibility is set both ways because a recycled row may carry it over from
		// another entry.
		arrow.setVisibility(government.isHasChild() ? View.VISIBLE : View.GONE);
		// Styling runs on every bind, so reused rows take the current title color.
		StyleManager.getInstance().setItemTitleTextColor(name);
		return convertView;
	}
}
