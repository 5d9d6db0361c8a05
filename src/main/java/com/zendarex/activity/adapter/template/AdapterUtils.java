package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.activity.widget.HelpButton;
import com.zendarex.activity.widget.MyImageView;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StringUtils;

/**
 * The view holders of the news list templates (one per template, kept in the row's tag) and the
 * small view helpers the templates share.
 */
public class AdapterUtils {

	/** template_base_type_img1: a news row with a title, tag, comment count and two images. */
	public static class BaseTypeImg1ViewHolder {
		public ImageView mIv_1;
		public ImageView mIv_2;
		public TextView mTv_title;
		public TextView mTv_comment_count;
		public TextView mTag;
		public TextView mImgCounts;
		public View mLine;
		public LinearLayout mCount_bg;
	}

	/** pics_one .. pics_six: a picture-set row. */
	public static class PicsTypeViewHolder {
		public TextView title;
		public TextView description;
		public TextView imgCounts;
		public TextView commentCount;
		public LinearLayout imgsLayout;
		public View line_1;
		public View line_2;
		public View view_bg;
		public View _count_bg;
		public ImageView iv_count;
		public View line;
		public View line2;
	}

	/** base_help3_template: a help (like) topic row. */
	public static class BaseTypeHelp3Viewholder {
		public TextView mTitle;
		public ImageView mImg;
		public TextView mDes;
		public View mVline;
		public RelativeLayout mPraise_lay;
		public TextView mPraise_count;
		public View mLine;
		public HelpButton mIv_help;
		public ImageView mIv_help_love;
	}

	/** template_base_type_audio8_single: an audio row with its play ring. */
	public static class BaseTypeAudio8ViewHolder {
		public TextView mTitle;
		public TextView mplayTime;
		public DonutProgress mProgress;
		public RelativeLayout mLayout;
		public MyImageView mImage;
		public ImageView mLine;
		public View line;
	}

	/** template_base_type_video4: title, picture, play button and the container of the player. */
	public static class BaseTypeVideo4ViewHolder {
		public TextView mTitle;
		public ImageView mPic;
		public ImageView mBtnPlay;
		public LinearLayout mLayout;
	}

	/** template_base_type_live_and_interview: a live or interview row. */
	public static class BaseTypeLiveAndInterViewViewHolder {
		public RelativeLayout mLayout1;
		public TextView mTv_name;
		public CollectView mIv_collect;
		public ShareButton mIv_share;
		public TextView mTv_tag;
		public View mDivider1;
		public TextView mTv_title;
		public TextView mTv_subTitle1;
		public TextView mTv_subTitle2;
		public TextView mTv_time;
		public View mLine;
		public View view_line;
	}

	/** The gallery headers (template_base_type_focus_ask and the local gallery). */
	public static class BaseTypeFocusViewHolder {
		public ViewPager mViewPager;
		public TextView currentTv;
		public TextView countTv;
		public TextView mStatusFlag;
		public TextView mTitle;
		public LinearLayout mTipGroupLayout;
		public RelativeLayout mMasklayout;
		public ImageView iv_big_focus;
		public View mAsk_tab;
		public RelativeLayout mAsk_tab_asking;
		public RelativeLayout mAsk_tab_local;
		public TextView mAsk_tv_asking;
		public TextView mAsk_tv_local;
		public View vline;
	}

	/** Shows the item's tag text, or hides the view when there is none. */
	public static void showTagView(String tags, TextView tagView) {
		if (tagView == null) {
			return;
		}
		if (CheckUtils.isEmptyStr(tags)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setText(tags);
			tagView.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the comment count (10000 and up as "1.2万"), or hides the view for none or "0". */
	public static void showCommentCountView(String count, TextView countView) {
		if (countView == null) {
			return;
		}
		if (CheckUtils.isEmptyStr(count) || "0".equals(count.trim())) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setText(StringUtils.formatCommentCount(count));
			countView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes a like count into the layout as one TextView per digit (HelpBtnClickListener reads
	 * the count back by joining the children's texts).
	 */
	public static void showDonateCountViewForClick(Context context, LinearLayout layout,
			String count) {
		if (layout == null || count == null) {
			return;
		}
		layout.removeAllViews();
		for (int i = 0; i < count.length(); i++) {
			TextView digit = new TextView(context);
			digit.setText(String.valueOf(count.charAt(i)));
			StyleManager.getInstance().setItemReplynumTextColor(digit);
			layout.addView(digit);
		}
	}
}
