/*
 * Binds a two-picture news row from the first GroupData of a NewsGroup. getView reuses a
 * convertView whose tag is a BaseTypeImg1ViewHolder or else inflates template_base_type_img1, with
 * initView caching the child views in the holder set as the tag. initStyle applies StyleManager
 * colours on every call. The picture count, title, comment count, tag and up to two images are
 * then bound, and a row tap goes to a NewsListItemClickListener for that GroupData.
 */
package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

public class BaseTypeImg1Template {
	public static View getView(View convertView, NewsGroup data,
			LayoutInflater inflater, boolean isOnlyWifi, Context context) {
		AdapterUtils.BaseTypeImg1ViewHolder vh;
		if (convertView == null) {
			vh = new AdapterUtils.BaseTypeImg1ViewHolder();
			convertView = inflater.inflate(R.layout.template_base_type_img1,
					null);
			initView(vh, convertView);
		} else {
			Object obj = convertView.getTag();
			// Only a holder of this exact type is reused; a view from another template is replaced
			// by a new inflation.
			if (obj instanceof AdapterUtils.BaseTypeImg1ViewHolder) {
				vh = (AdapterUtils.BaseTypeImg1ViewHolder) obj;
			} else {
				vh = new AdapterUtils.BaseTypeImg1ViewHolder();
				convertView = inflater.inflate(
						R.layout.template_base_type_img1, null);
				initView(vh, convertView);
			}
		}
		initStyle(vh, convertView);
		// Null data or an empty group_data list leaves only the styling applied, with the row's
		// old content and listener untouched.
		if (null != data && CheckUtils.isNoEmptyList(data.getGroup_data())) {
			final GroupData groupData = data.getGroup_data().get(0);
			// The count badge is made visible on every bind, so it shows even when getImg_count()
			// is empty.
			vh.mCount_bg.setVisibility(View.VISIBLE);
			vh.mImgCounts.setText(groupData.getImg_count());
			vh.mTv_title.setText(groupData.getShort_title());
			AdapterUtils.showCommentCountView(groupData.getComment_count(),
					vh.mTv_comment_count);
			AdapterUtils.showTagView(groupData.getTags(), vh.mTag);
			// Both image views get the same factors (0.45 and about 0.3375), so the two pictures
			// come out the same size.
			ImageUtils.setViewSize(vh.mIv_1, 0.45f, 0.33749998f);
			ImageUtils.setViewSize(vh.mIv_2, 0.45f, 0.33749998f);
			// Only the first two URLs are used. With a single URL, mIv_2 shows the default
			// picture.
			if (groupData.getImage() != null) {
				// When getImage() returns null neither view is loaded here, so a recycled row
				// keeps the pictures it showed before.
				if (groupData.getImage().size() >= 1) {
					String url = groupData.getImage().get(0);
					ImageUtils.loadBitmapOnlyWifi(url, vh.mIv_1, isOnlyWifi,
							R.drawable.pic_default_new);
				}
				if (groupData.getImage().size() >= 2) {
					String url = groupData.getImage().get(1);
					ImageUtils.loadBitmapOnlyWifi(url, vh.mIv_2, isOnlyWifi,
							R.drawable.pic_default_new);
				} else {
					ImageUtils.loadBitmapOnlyWifi("", vh.mIv_2, isOnlyWifi,
							R.drawable.pic_default_new);
				}
			}
			convertView.setOnClickListener(new NewsListItemClickListener(
					context, groupData));

		}
		return convertView;
	}

	private static void initStyle(AdapterUtils.BaseTypeImg1ViewHolder vh,
			View convertView) {
		StyleManager.getInstance().setItemDividLine(vh.mLine);
		StyleManager.getInstance().setItemTagTextColor(vh.mTag);
		StyleManager.getInstance().setItemTitleTextColor(vh.mTv_title);
		StyleManager.getInstance().setItemCommentnumTextColor(
				vh.mTv_comment_count);
	}

	/**
	 * Casts here fix the expected view types in template_base_type_img1. The holder becomes the
	 * tag that getView's instanceof check relies on.
	 */
	private static void initView(AdapterUtils.BaseTypeImg1ViewHolder vh,
			View convertView) {
		vh.mIv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
		vh.mIv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
		vh.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.mTv_comment_count = (TextView) convertView
				.findViewById(R.id.tv_comment_count);

		vh.mTag = (TextView) convertView.findViewById(R.id.tag);
		vh.mLine = convertView.findViewById(R.id.line);
		vh.mImgCounts = (TextView) convertView
				.findViewById(R.id.pics_type_imgs_count);
		vh.mCount_bg = (LinearLayout) convertView.findViewById(R.id.count_bg);
		convertView.setTag(vh);

	}
}
