/*
 * Prepares the city picker screen for SelectForumCityActivity. The constructor finds the alphabet
 * list, the location row and the city label, creates a CityAdapter and attaches it to the list. It
 * also fixes the preference key and pDir values that the screen reads through getters.
 */
package com.zendarex.activity.act;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.CityAdapter;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.activity.widget.AlphabetListView;

public class ForumCityAct {
	private SelectForumCityActivity context;
	private AlphabetListView listView;
	private LinearLayout location;
	private TextView tvCity;
	private CityAdapter adapter;
	private String key;
	private String pDir;

	public ForumCityAct(SelectForumCityActivity context) {
		this.context = context;
		this.listView = (AlphabetListView) context
				.findViewById(R.id.tsc_aListView);
		this.location = (LinearLayout) context
				.findViewById(R.id.linear_select_city);
		this.tvCity = (TextView) context.findViewById(R.id.tv_select_city_name);
		// The adapter is attached in the constructor so the list is ready before the activity
		// fills it through getAdapter.
		this.adapter =new CityAdapter(context);
		listView.setAdapter(adapter);
		// key and pDir are fixed here and have no setters, so every instance uses the same two
		// values.
		this.key = "forum_city";
		this.pDir= "Forum_city_0";

	}

	public SelectForumCityActivity getContext() {
		return context;
	}

	public AlphabetListView getListView() {
		return listView;
	}

	public LinearLayout getLocation() {
		return location;
	}

	public TextView getTvCity() {
		return tvCity;
	}

	public CityAdapter getAdapter() {
		return adapter;
	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}


}
