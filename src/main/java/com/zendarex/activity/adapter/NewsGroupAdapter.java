/*
 * Adapter for a list that holds at most one NewsGroup. getCount is 1 once a group is given through
 * setNewsGroup and 0 before that. The group's style string picks one of the six view types
 * declared below.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.SettingManager;

public class NewsGroupAdapter extends BaseAdapter {

	private Context context;
	private NewsGroup newsGroup;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor, so later changes to the setting are not seen by this instance.
	 */
	private boolean isOnlyWifi;

	// 单图3行
	public static final int GROUP_STYLE1 = 0;
	// 单图2行
	public static final int GROUP_STYLE2 = 1;
	// 三图2行
	public static final int GROUP_STYLE3 = 2;
	// 双图1行
	public static final int GROUP_STYLE4 = 3;
	// 新闻专题
	public static final int GROUP_STYLE5 = 4;
	// 无图3行
	public static final int GROUP_STYLE6 = 5;

	/**
	 * Must equal the number of GROUP_STYLE constants, because getViewTypeCount returns it and
	 * every view type must be below it.
	 */
	public static final int GROUP_TOTAL_NUMS = 6;

	// group_style1单图3行，group_style5新闻专题
	public static final String T_GROUP_STYLE1 = "group_style1";
	public static final String T_GROUP_STYLE2 = "group_style2";
	public static final String T_GROUP_STYLE4 = "group_style4";
	public static final String T_GROUP_STYLE5 = "group_style5";

	public NewsGroupAdapter(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
	}

	@Override
	public int getCount() {

		return newsGroup != null ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {

		return newsGroup;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Any unmatched style, null included, falls back to GROUP_STYLE1, so GROUP_STYLE3 and
		// GROUP_STYLE6 are never returned. The list only asks for positions below getCount, which
		// is 0 until a group is set, so newsGroup is set whenever this runs.
		int type = GROUP_STYLE1;

		String group_style = newsGroup.getGroup_style();

		if (T_GROUP_STYLE1.equals(group_style)) {

			type = GROUP_STYLE1;

		} else if (T_GROUP_STYLE2.equals(group_style)) {

			type = GROUP_STYLE2;

		} else if (T_GROUP_STYLE4.equals(group_style)) {

			type = GROUP_STYLE4;

		} else if (T_GROUP_STYLE5.equals(group_style)) {

			type = GROUP_STYLE5;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {

		return GROUP_TOTAL_NUMS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	public void setNewsGroup(NewsGroup newsGroup) {

		this.newsGroup = newsGroup;
	}

	public NewsGroup getNewsGroup() {

		return newsGroup;
	}
}
