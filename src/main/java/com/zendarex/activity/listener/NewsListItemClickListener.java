package com.zendarex.activity.listener;

import android.content.Context;
import android.view.View;

import com.zendarex.constants.ActionConstants;
import com.zendarex.entry.GroupData;

import java.util.HashMap;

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
		// A column row names its channel after the "|" of its link.
		HashMap<String, String> extension = new HashMap<String, String>();
		String link = groupData.getNews_link();
		if ("column".equals(groupData.getType()) && link != null) {
			extension.put(ActionConstants.COLUMN_ID, link.substring(link.indexOf('|') + 1));
		}
		DetailsDispatcher.doJump(context, groupData.getCategory_id(),
				groupData.getNews_link(), groupData.getType(),
				groupData.getShort_title(), extension);
	}
}
