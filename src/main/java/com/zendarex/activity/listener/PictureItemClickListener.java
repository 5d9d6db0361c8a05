package com.zendarex.activity.listener;

import android.content.Context;
import android.view.View;

import com.zendarex.entry.GroupData;

import java.util.HashMap;

/**
 * A tap on a photo-set row or one of its pictures: opens the row through DetailsDispatcher with
 * the picture to start at (start_position, 1-based, as text; "0" for the row itself).
 */
public class PictureItemClickListener implements View.OnClickListener {

	private final Context context;
	private final GroupData groupData;
	private final String index;

	public PictureItemClickListener(Context context, GroupData groupData, String index) {
		this.context = context;
		this.groupData = groupData;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (groupData == null) {
			return;
		}
		HashMap<String, String> extension = new HashMap<String, String>();
		extension.put("start_position", index);
		DetailsDispatcher.doJump(context, groupData.getCategory_id(), groupData.getNews_link(),
				groupData.getType(), groupData.getShort_title(), extension);
	}
}
