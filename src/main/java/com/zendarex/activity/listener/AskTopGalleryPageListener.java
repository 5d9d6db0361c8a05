/*
 * Keeps a gallery's position label, count label, status tag and title in step with ViewPager page
 * changes. Pager positions are reduced modulo pageCount, so a position past the item count wraps
 * back into groupDatas. The selected index is saved in BaseTypeFocusAskTemplate.currentPos, keyed
 * by the id of the first item.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendarex.activity.adapter.template.BaseTypeFocusAskTemplate;
import com.zendarex.entry.GroupData;

import java.util.ArrayList;

public class AskTopGalleryPageListener implements ViewPager.OnPageChangeListener{
	private int pageCount = 0;
	private TextView currentTv;
	private TextView countTv;
	private ArrayList<GroupData> groupDatas;
	private TextView mStatusFlag;
	private TextView mTitle;
	private Context context;
	
	public AskTopGalleryPageListener(Context context,int pageCount,TextView currentTv,TextView countTv,TextView status,TextView title,ArrayList<GroupData> groupDatas) {
		this.pageCount = pageCount;
		this.currentTv = currentTv;
		this.countTv = countTv;
		this.mStatusFlag = status;
		this.mTitle = title;
		this.context = context;
		this.groupDatas = groupDatas;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int index = state%pageCount;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// pageCount must be above zero, because the modulo throws ArithmeticException on zero; for
		// example, position 7 with pageCount 5 becomes 2 and is shown as "3" of "5".
		position = position%pageCount;
		// The first item's id keys the saved position for the whole gallery, so groupDatas must
		// hold at least one item, and at least pageCount items for the get below.
		BaseTypeFocusAskTemplate.currentPos.put(groupDatas.get(0).getId(), position);
		currentTv.setText(position+1+"");
		countTv.setText(pageCount+"");
		GroupData groupData = groupDatas.get(position);
		// The status tag is shown only when the item has non-empty tags; otherwise it is removed
		// from layout with GONE.
		if (groupData != null && !TextUtils.isEmpty(groupData.getTags())) {
			mStatusFlag.setText(groupData.getTags());
			mStatusFlag.setVisibility(View.VISIBLE);
		} else {
			mStatusFlag.setVisibility(View.GONE);
		}
		mTitle.setText(""+groupData.getShort_title());
	}

}
