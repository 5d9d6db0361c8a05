/*
 * Fills the My screen's activity row. getActStatus hides the row, then asks a SingleNewsController
 * for the activity status. When the answer's first group has items, showAct puts the first item's
 * short title in the row and shows it. A tap then calls DetailsDispatcher.doJump with the item's
 * category, link and type.
 */
package com.zendarex.activity.controller;

import android.view.View;

import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The "My" tab's activity row: asks (as SingleNewsController does) for the running activities and
 * shows the first one's title in the row, which opens it; with none the row stays hidden.
 */
public class MyContoller {

	private final MyActivity activity;

	public MyContoller(MyActivity activity) {
		this.activity = activity;
	}

	public void getActStatus() {
		// The row is hidden first, so it stays hidden when the answer is empty, fails, or its
		// first item has no short title.
		activity.getmActLyout().setVisibility(View.GONE);
		new SingleNewsController(activity, new IResultListener() {
			@Override
			public void onStart() {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Map<String, Object> result) {
				ArrayList<NewsGroup> groups = (ArrayList<NewsGroup>) result.get("data");
				// Only the first group and its first item are looked at; an empty or missing list
				// leaves the row hidden.
				if (CheckUtils.isNoEmptyList(groups)
						&& CheckUtils.isNoEmptyList(groups.get(0).getGroup_data())) {
					showAct(groups.get(0).getGroup_data().get(0));
				}
			}

			@Override
			public void onFail(int statusCode) {
			}

			@Override
			public void isHasMoreData(boolean hasMoreData) {
			}
		}).getActStatus();
	}

	private void showAct(final GroupData data) {
		// An item without a short title keeps the row hidden.
		if (CheckUtils.isEmptyStr(data.getShort_title())) {
			return;
		}
		activity.getmActTitle().setText(data.getShort_title());
		activity.getmActLyout().setVisibility(View.VISIBLE);
		activity.getmActLyout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsDispatcher.doJump(activity, data.getCategory_id(), data.getNews_link(),
						data.getType(), data.getShort_title(), null);
			}
		});
	}
}
