package com.zendarex.activity.listener;

import android.content.Context;
import android.view.View;

import com.zendarex.entry.GroupData;

/**
 * Opens a list item: runs the optional pre-click hook, then routes the item's news_link through
 * DetailsDispatcher with its category, type and title.
 */
public class NewsListItemClickListener implements View.OnClickListener {

	private Context context;
	private GroupData groupData;
	private OnPreClickListener onPreClickListener;

	public NewsListItemClickListener(Context context, GroupData groupData) {
		this(context, groupData, null);
	}

	public NewsListItemClickListener(Context context, GroupData groupData,
			OnPreClickListener onPreClickListener) {
		this.context = context;
		this.groupData = groupData;
		this.onPreClickListener = onPreClickListener;
	}

	@Override
	public void onClick(View v) {
		if (onPreClickListener != null) {
			onPreClickListener.onPreClick(v);
		}
		if (groupData == null) {
			return;
		}
		DetailsDispatcher.doJump(context, groupData.getCategory_id(),
				groupData.getNews_link(), groupData.getType(),
				groupData.getShort_title(), null);
	}
}
