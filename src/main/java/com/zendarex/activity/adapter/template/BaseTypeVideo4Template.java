package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.ListVideoPlayListener;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

/**
 * Builds a video row from the first GroupData of a NewsGroup: its title and picture, and a play
 * button that plays the video inside the row (ListVideoPlayListener, with the row's position, which
 * the list's scroll listener reads back from VideoViewManager to stop the video when the row
 * scrolls away). A tap elsewhere on the row opens the item.
 */
public class BaseTypeVideo4Template {

	public static View getView(View convertView, NewsGroup data,
			LayoutInflater inflater, Context context, int position,
			boolean isOnlyWifi) {
		AdapterUtils.BaseTypeVideo4ViewHolder vh;
		// A recycled row is reused only when its tag is this template's holder.
		if (convertView != null
				&& convertView.getTag() instanceof AdapterUtils.BaseTypeVideo4ViewHolder) {
			vh = (AdapterUtils.BaseTypeVideo4ViewHolder) convertView.getTag();
		} else {
			vh = new AdapterUtils.BaseTypeVideo4ViewHolder();
			convertView = inflater.inflate(R.layout.template_base_type_video4,
					null);
			initView(vh, convertView);
		}
		StyleManager.getInstance().setItemTitleTextColor(vh.mTitle);
		if (null != data && CheckUtils.isNoEmptyList(data.getGroup_data())) {
			GroupData groupData = data.getGroup_data().get(0);
			vh.mTitle.setText(groupData.getShort_title());
			if (CheckUtils.isNoEmptyList(groupData.getImage())) {
				ImageUtils.loadBitmapOnlyWifi(groupData.getImage().get(0),
						vh.mPic, isOnlyWifi, R.drawable.pic_default_new);
			} else {
				ImageUtils.loadBitmapOnlyWifi("", vh.mPic, isOnlyWifi,
						R.drawable.pic_default_new);
			}
			vh.mBtnPlay.setOnClickListener(new ListVideoPlayListener(context,
					vh.mLayout, vh.mBtnPlay, vh.mPic, groupData, position, null));
			convertView.setOnClickListener(new NewsListItemClickListener(
					context, groupData));
		}
		return convertView;
	}

	private static void initView(AdapterUtils.BaseTypeVideo4ViewHolder vh, View convertView) {
		vh.mTitle = (TextView) convertView
				.findViewById(R.id.base_type_video4_title);
		vh.mPic = (ImageView) convertView
				.findViewById(R.id.base_type_video4_pic);
		vh.mBtnPlay = (ImageView) convertView
				.findViewById(R.id.base_type_video4_play);
		vh.mLayout = (LinearLayout) convertView
				.findViewById(R.id.base_type_video4_layout);
		convertView.setTag(vh);
	}
}
