/*
 * Builds or recycles the list row for a help item and fills it from the first GroupData of the
 * NewsGroup. getView keeps a convertView only when its tag already holds a
 * BaseTypeHelp3Viewholder. Otherwise it inflates base_help3_template and lets initView cache the
 * child views in a new holder. initStyle recolours the row on every call. After that the image,
 * title, help state and likes count are bound, and the help status decides what the count view
 * finally shows and which listener the HelpButton gets.
 */
package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.activity.listener.TopicHelpButtonListener;
import com.zendarex.activity.widget.HelpButton;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

public class BaseTypeHelp3Template {
	public static View getView(View convertView, NewsGroup data,
			LayoutInflater inflater, boolean isOnlyWifi,Context context) {
		AdapterUtils.BaseTypeHelp3Viewholder vh;
		if (convertView == null) {
			// 新闻列表
			vh = new AdapterUtils.BaseTypeHelp3Viewholder();
			convertView = inflater.inflate(R.layout.base_help3_template, null);
			initView(vh, convertView);
		} else {
			Object obj = convertView.getTag();
			// A view tagged with some other holder type belongs to another template, so it is
			// dropped and a fresh layout inflated instead of reading fields it does not have.
			if (obj instanceof AdapterUtils.BaseTypeHelp3Viewholder) {
				vh = (AdapterUtils.BaseTypeHelp3Viewholder) obj;
			} else {
				vh = new AdapterUtils.BaseTypeHelp3Viewholder();
				convertView = inflater.inflate(R.layout.base_help3_template,
						null);
				initView(vh, convertView);
			}
		}
		initStyle(vh, convertView);
		// With null data or an empty group_data list only the styling above is applied, and the
		// texts, image and click listener stay as the recycled view had them.
		if (null != data && CheckUtils.isNoEmptyList(data.getGroup_data())) {
			final GroupData groupData = data.getGroup_data().get(0);
			String url = "";
			if (CheckUtils.isNoEmptyList(groupData.getImage())) {
				url = groupData.getImage().get(0);
			}
			// Only the first image URL is tried, and with none the image view is set to GONE
			// rather than showing a placeholder.
			if (!CheckUtils.isEmptyStr(url)) {
				vh.mImg.setVisibility(View.VISIBLE);
				ImageUtils.loadBitmapOnlyWifi(url, vh.mImg, isOnlyWifi,
						R.drawable.pic_default_muti_pic);
			} else {
				vh.mImg.setVisibility(View.GONE);
			}
			vh.mTitle.setText(groupData.getShort_title());
			vh.mDes.setText(groupData.getHelp_state());
			String count = groupData.getLikes_count();
			// An empty count or "0" clears mPraise_count. The status branches below may
			// still replace it.
			if (CheckUtils.isNoEmptyStr(count) && !"0".equals(count)) {
				vh.mPraise_count.setText(groupData.getLikes_count());
			} else {
				vh.mPraise_count.setText("");
			}
			// An unset status of 0 is written back to the GroupData as 1, so it is treated as in
			// progress here and on every later bind of the same object.
			if (groupData.getStatus_help() == 0) {
				groupData.setStatus_help(1);
			}
			// The button gets the heart ImageView along with the status, so both are set from the
			// same value.
			vh.mIv_help.setStatus(groupData.getStatus_help(),vh.mIv_help_love);
			// In this method only status 1 attaches a TopicHelpButtonListener, which is given the
			// same GroupData and the mPraise_count view.
			if (groupData.getStatus_help() == 1) {
				// 进行中
				
				vh.mIv_help.setOnClickListener(new TopicHelpButtonListener(context, groupData,vh.mPraise_count));
			} else if (groupData.getStatus_help() == 2) {
				// For status 2 and 3 a fixed label and colour replace the likes count set above,
				// while any other status keeps the count.
				vh.mPraise_count.setText("募集成功");
				StyleManager.getInstance().setTextRed(vh.mPraise_count);
			} else if (3 == groupData.getStatus_help()) {
				vh.mPraise_count.setText("募集反馈");
				vh.mPraise_count.setTextColor(context.getResources().getColor(
						R.color.help_number_green));

			}
			convertView.setOnClickListener(new NewsListItemClickListener(
					context, groupData));
		}

		return convertView;
	}

	/**
	 * Text colour for mDes is picked by night mode directly. The title, both divider lines, the
	 * count text and the background (style value 2) go through StyleManager.
	 */
	private static void initStyle(AdapterUtils.BaseTypeHelp3Viewholder vh,
			View convertView) {
		if (StyleManager.getInstance().isNightMode()) {
			vh.mDes.setTextColor(App.getInstance().getResources()
					.getColor(R.color.listen_default_night));
		} else {
			vh.mDes.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_row_title_text_color));
		}
		StyleManager.getInstance().setItemTitleTextColor(vh.mTitle);
		StyleManager.getInstance().setItemDivideVirtualLine(vh.mLine);
		StyleManager.getInstance().setItemDividLine(vh.mVline);
		StyleManager.getInstance().setItemReplynumTextColor(vh.mPraise_count);
				StyleManager.getInstance()
				.setItemBackground(
						convertView,
						2);
	}

	/**
	 * Each child view is looked up once and the holder is stored as the row's tag, which is what
	 * the instanceof check in getView reads when the row comes back for reuse.
	 */
	private static void initView(AdapterUtils.BaseTypeHelp3Viewholder vh,
			View convertView) {
		vh.mTitle = (TextView) convertView.findViewById(R.id.title);
		vh.mImg = (ImageView) convertView.findViewById(R.id.img);
		vh.mDes = (TextView) convertView.findViewById(R.id.des);
		vh.mVline = convertView.findViewById(R.id.vline);
		vh.mPraise_lay = (RelativeLayout) convertView
				.findViewById(R.id.praise_lay);
		vh.mPraise_count = (TextView) convertView
				.findViewById(R.id.praise_count);
		vh.mLine = convertView.findViewById(R.id.line);
		vh.mIv_help = (HelpButton) convertView.findViewById(R.id.iv_help);
		vh.mIv_help_love = (ImageView) convertView
				.findViewById(R.id.iv_help_love);
		convertView.setTag(vh);

	}
}
