/*
 * Binds a live or interview row from the first GroupData of a NewsGroup. getView reuses a
 * convertView tagged with a BaseTypeLiveAndInterViewViewHolder or inflates
 * template_base_type_live_and_interview, and initView caches the child views in the holder set as
 * the tag. initStyle recolours the row on every call. Then view_type picks the label and guest
 * subtitle, status_live picks the status tag, and start_date gives the time text. The collect and
 * share widgets get the GroupData plus a pre-click hook that records a statistic.
 */
package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.TimeUtils;

public class BaseTypeLiveAndInterViewTemplate {
	public static View getView(View convertView, NewsGroup data,
			LayoutInflater inflater, boolean isOnlyWifi, Context context) {

		AdapterUtils.BaseTypeLiveAndInterViewViewHolder vh;
		if (convertView == null) {
			// 新闻列表
			vh = new AdapterUtils.BaseTypeLiveAndInterViewViewHolder();
			convertView = inflater.inflate(
					R.layout.template_base_type_live_and_interview, null);
			initView(vh, convertView);
		} else {
			Object obj = convertView.getTag();
			// A view tagged by any other holder type is replaced by a fresh inflation, never
			// reused.
			if (obj instanceof AdapterUtils.BaseTypeLiveAndInterViewViewHolder) {
				vh = (AdapterUtils.BaseTypeLiveAndInterViewViewHolder) obj;
			} else {
				vh = new AdapterUtils.BaseTypeLiveAndInterViewViewHolder();
				convertView = inflater.inflate(
						R.layout.template_base_type_live_and_interview, null);
				initView(vh, convertView);
			}
		}
		initStyle(vh, convertView);
		// There is no null or empty check, so data must be non-null and group_data must hold at
		// least one entry.
		final GroupData groupData = data.getGroup_data().get(0);
		// 默认隐藏副标题
		vh.mTv_subTitle1.setVisibility(View.GONE);
		vh.mTv_subTitle2.setVisibility(View.GONE);
		// "interview_1" sets its label and shows the guest subtitles only when authors is
		// non-empty. "live_1" sets its label with subtitles hidden, and any other view type leaves
		// mTv_name as the recycled view had it.
		if ("interview_1".equals(groupData.getView_type())) {
			// 访谈 显示嘉宾
			vh.mTv_name.setText("访谈");
			if (!CheckUtils.isEmptyStr(groupData.getAuthors())) {
				vh.mTv_subTitle1.setText("嘉宾:");
				vh.mTv_subTitle2.setText(groupData.getAuthors() + "");
				vh.mTv_subTitle1.setVisibility(View.VISIBLE);
				vh.mTv_subTitle2.setVisibility(View.VISIBLE);
			} else {
				vh.mTv_subTitle1.setVisibility(View.GONE);
				vh.mTv_subTitle2.setVisibility(View.GONE);
			}
		} else if ("live_1".equals(groupData.getView_type())) {
			//  直播 不显示副标题
			vh.mTv_name.setText("直播");
		}
		// 是否进行中显示
		vh.mTv_tag.setVisibility(View.VISIBLE);
		// Statuses 1, 2 and 3 each get a background colour and label. Any other value makes the
		// tag INVISIBLE rather than GONE, so its space in the layout is kept. The VISIBLE call
		// before the switch restores a tag hidden by the previous item.
		switch (groupData.getStatus_live()) {
		case 1:
			vh.mTv_tag.setBackgroundResource(R.color.tag_red);
			vh.mTv_tag.setText("预告");
			break;
		case 2:
			vh.mTv_tag.setBackgroundResource(R.color.tag_green);
			vh.mTv_tag.setText("直播中");
			break;
		case 3:
			vh.mTv_tag.setBackgroundResource(R.color.tag_gray);
			vh.mTv_tag.setText("已结束");
			break;
		default:
			vh.mTv_tag.setVisibility(View.INVISIBLE);
			break;
		}
		// 收藏
		vh.mIv_collect.setData(groupData);
		// The hook runs before the collect action and logs a click key by view type. "live_1" gets
		// the live key and every other type, including unknown ones, gets the interview key. A new
		// listener capturing this bind's groupData replaces the old one on each bind.
		vh.mIv_collect.setOnPreClickListener(new OnPreClickListener() {
			@Override
			public void onPreClick(View v) {
				if ("live_1".equals(groupData.getView_type())) {
					StatisticUtils.setClickDb("HOME_FAVORITE_LIVE_BTN");
				} else {
					StatisticUtils.setClickDb("HOME_FAVORITE_INTERVIEW_BTN");
				}

			}
		});
		// 分享
		vh.mIv_share.setData(groupData);
		vh.mIv_share.setOnPreClickListener(new OnPreClickListener() {
			@Override
			public void onPreClick(View v) {
				if ("live_1".equals(groupData.getView_type())) {
					StatisticUtils.setClickDb("HOME_SHARE_LIVE_BTN");
				} else {
					StatisticUtils.setClickDb("HOME_SHARE_INTERVIEW_BTN");
				}

			}
		});
		// Concatenating with an empty string turns a null short title into the text "null" instead
		// of passing null to setText.
		vh.mTv_title.setText(groupData.getShort_title() + "");
		// start_date is parsed as a long, so a non-numeric value throws NumberFormatException. An
		// empty value clears mTv_time.
		if (!CheckUtils.isEmptyStr(groupData.getStart_date())) {
			vh.mTv_time.setText(TimeUtils.getFormatNumTimeForLive(Long
					.parseLong(groupData.getStart_date()))
					+ " 开始");
		} else {
			vh.mTv_time.setText("");
		}
		// The whole row opens the item through a NewsListItemClickListener built for this bind's
		// groupData.
		convertView.setOnClickListener(new NewsListItemClickListener(context,
				groupData));

		return convertView;
	}

	/**
	 * Public, unlike the other helpers. It passes 7 to setItemTitleTextColor for title and name
	 * and 4 to setItemBackground, and picks the share icon and subtitle colour by night mode.
	 */
	public static void initStyle(AdapterUtils.BaseTypeLiveAndInterViewViewHolder vh,
			View convertView) {
		StyleManager.getInstance().setItemTitleTextColor(vh.mTv_title,
				7);
		StyleManager.getInstance().setItemTitleTextColor(vh.mTv_name,
				7);
		StyleManager.getInstance().setItemDateTextColor(vh.mTv_time);
		if (StyleManager.getInstance().isNightMode()) {
			vh.mIv_share.setImageResource(R.drawable.bottom_down_share_night);
		} else {
			vh.mIv_share.setImageResource(R.drawable.bottom_down_share);
		}
		StyleManager.getInstance().setTextBlue(vh.mTv_subTitle1);
		StyleManager.getInstance().setItemDividLine(vh.mLine);
		StyleManager.getInstance().setItemDividLine(vh.view_line);
		StyleManager.getInstance().setItemDivideVirtualLine(vh.mDivider1);
		StyleManager.getInstance()
				.setItemBackground(
						convertView,
						4);
		if (StyleManager.getInstance().isNightMode()) {
			vh.mTv_subTitle2.setTextColor(App.getInstance().getResources()
					.getColor(R.color.listen_default_night));
		} else {
			vh.mTv_subTitle2.setTextColor(App.getInstance().getResources()
					.getColor(R.color.tianjin_text_999999));

		}

	}

	/**
	 * Each child view is looked up once, including mLayout1, which getView does not read. The
	 * holder is stored as the tag checked on reuse.
	 */
	private static void initView(AdapterUtils.BaseTypeLiveAndInterViewViewHolder vh,
			View convertView) {
		vh.mLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
		vh.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
		vh.mIv_collect = (CollectView) convertView
				.findViewById(R.id.iv_collect);
		vh.mIv_share = (ShareButton) convertView
				.findViewById(R.id.iv_share);
		vh.mTv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
		vh.mDivider1 = convertView.findViewById(R.id.divider1);
		vh.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.mTv_subTitle1 = (TextView) convertView
				.findViewById(R.id.tv_subTitle1);
		vh.mTv_subTitle2 = (TextView) convertView
				.findViewById(R.id.tv_subTitle2);
		vh.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
		vh.mLine = convertView.findViewById(R.id.line);
		vh.view_line = convertView.findViewById(R.id.view_line);
		convertView.setTag(vh);

	}
}
