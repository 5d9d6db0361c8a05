/*
 * Builds a gallery row whose layout depends on how many image URLs the first GroupData holds.
 * getView inflates a new view on every call. getConvertView picks pics_one to pics_six by that
 * count, initView caches child views in a PicsTypeViewHolder set as the tag, and initStyle applies
 * day or night colours. setData then walks the layout's child rows, sizing and filling one or two
 * ImageViews per row from consecutive URLs through getImageIndex and loadData. Each picture gets a
 * PictureItemClickListener carrying its index.
 */
package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.PictureItemClickListener;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.ImageIndex;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;

import java.util.List;

public class BaseTypeImgsTemplate {
	public static View getView(View convertView, NewsGroup data,
			LayoutInflater inflater, boolean isOnlyWifi, Context context) {
		// data, its group_data, the first entry and that entry's image list are all read without
		// checks, so none may be null and group_data must not be empty.
		GroupData groupData = data.getGroup_data().get(0);
		int imageCount = groupData.getImage().size();
		MLog.i("GGG getView id=" + groupData.getId());
		MLog.i("GGG getView size=" + imageCount);
		AdapterUtils.PicsTypeViewHolder vh = new AdapterUtils.PicsTypeViewHolder();
		// 获取ConvertView

		View view = getConvertView(inflater, imageCount);
		initView(vh, view, imageCount);
		initStyle(vh, view);
		// 设置数据
		vh.title.setText(groupData.getShort_title());
		// A tap on the title opens the item with index "0".
		vh.title.setOnClickListener(new PictureItemClickListener(context,
				groupData, "0"));
		vh.imgCounts.setText(groupData.getImg_count());
		AdapterUtils.showCommentCountView(groupData.getComment_count(),
				vh.commentCount);
		setData(context, vh.imgsLayout, groupData, inflater, isOnlyWifi);
		return view;

	}

	private static void initStyle(AdapterUtils.PicsTypeViewHolder vh,
			View convertView) {
		StyleManager.getInstance().setItemTitleTextColor(
				vh.title);
		StyleManager.getInstance().setItemDescriptionTextColor(
				vh.description);
		StyleManager.getInstance().setItemCommentnumTextColor(
				vh.commentCount);
		StyleManager.getInstance().setItemBackground(convertView,
				6);
		StyleManager.getInstance().setHomeTopLine(vh.line_1);
		StyleManager.getInstance().setHomeTopLine(vh.line_2);
		StyleManager.getInstance().setItemDividBackground(vh.view_bg);
		StyleManager.getInstance().setItemDividLine(vh.line);
		StyleManager.getInstance().setItemDividLine(vh.line2);
		// Night mode only recolours the count text, while day mode also sets the count icon.
		if (StyleManager.getInstance().isNightMode()) {
			vh.imgCounts.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_banner_color));
		} else {
			vh.iv_count.setImageResource(R.drawable.icon_pic_number);
			vh.imgCounts.setTextColor(App.getInstance().getResources()
					.getColor(R.color.white));
		}

	}

	private static void initView(final AdapterUtils.PicsTypeViewHolder vh,
			View view, int imageCount) {
		vh.title = (TextView) view.findViewById(R.id.pics_type_title);
		vh.imgCounts = (TextView) view.findViewById(R.id.pics_type_imgs_count);
		vh.commentCount = (TextView) view
				.findViewById(R.id.pics_type_comment_count);
		vh.imgsLayout = (LinearLayout) view
				.findViewById(R.id.pics_type_imgs_layout);
		vh.line_1 = view.findViewById(R.id.line_1);
		vh.line_2 = view.findViewById(R.id.line_2);
		vh.view_bg = view.findViewById(R.id.view_bg);
		vh._count_bg = view.findViewById(R.id.count_bg);
		vh.iv_count = (ImageView) view.findViewById(R.id.iv_pic_image_number);
		vh.line = view.findViewById(R.id.line);
		vh.line2 = view.findViewById(R.id.line2);
		view.setTag(vh);

	}

	/**
	 * A single picture is sized to ImageUtils' top-image width and height for this context, set as
	 * RelativeLayout params. Double slots use LinearLayout params instead.
	 */
	private static void setLayoutParamsSingle(Context context, ImageView imageView) {
		int width = ImageUtils.getTopImageWidth(context);
		int height = ImageUtils.getTopImageHeight(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		imageView.setLayoutParams(layoutParams);

	}

	private static void setLayoutParamsDouble(Context context, ImageView imageView) {
		int width = ImageUtils.getBothImageWidth();
		int height = ImageUtils.getBothImageHeight();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		imageView.setLayoutParams(layoutParams);

	}

	/**
	 * With an ImageIndex the slot loads its URL and the listener gets index.getIndex() as a
	 * string. A null index loads an empty URL, so the default picture shows and a tap passes "0".
	 */
	private static void loadData(Context context, ImageView imageView, ImageIndex index,
			GroupData groupData, boolean isOnlyWifi) {
		if (index != null) {
			ImageUtils.loadBitmapOnlyWifi(index.getUrl(),
					imageView, isOnlyWifi, R.drawable.pic_default_new);
			imageView.setOnClickListener(new PictureItemClickListener(context,
					groupData, index.getIndex() + ""));
		} else {
			ImageUtils.loadBitmapOnlyWifi("", imageView, isOnlyWifi,
					R.drawable.pic_default_new);
			imageView.setOnClickListener(new PictureItemClickListener(context,
					groupData, "0"));
		}
	}

	private static void setData(Context context, LinearLayout imgsLayout,
			GroupData groupData, LayoutInflater inflater,
			boolean isOnlyWifi) {
			// position counts the URLs consumed so far across all rows: a single row takes one, a
			// double row two. For rows single, double, double it goes 0, then 1 and 2, then 3 and
			// 4. With only three URLs, slots 3 and 4 get a null index and show the default
			// picture.
			int position = 0;
			List<String> imageUrls = groupData.getImage();
			MLog.i("GGG  imageUrls size=" + imageUrls.size());
			MLog.i("GGG  imageLayout child size=" + imgsLayout.getChildCount());
			for (int i = 0; i < imgsLayout.getChildCount(); i++) {
				ViewGroup viewGroup = (ViewGroup) imgsLayout.getChildAt(i);
				View singleLayout = viewGroup
						.findViewById(R.id.layout_pis_single);
				// Any child without layout_pis_single is taken to hold layout_pis_double, and its
				// two image views are used without a null check.
				if (singleLayout != null) {
					ImageView imageView = (ImageView) singleLayout.findViewById(R.id.pics_one_img);
					setLayoutParamsSingle(context, imageView);
					loadData(context, imageView, getImageIndex(imageUrls, position),
							groupData, isOnlyWifi);
					position++;
				} else {
					View doubleLayout = viewGroup
							.findViewById(R.id.layout_pis_double);
					ImageView imageView1 = (ImageView) doubleLayout.findViewById(R.id.pics_double_img1);
					setLayoutParamsDouble(context, imageView1);
					loadData(context, imageView1, getImageIndex(imageUrls, position),
							groupData, isOnlyWifi);
					position++;
					ImageView imageView2 = (ImageView) doubleLayout.findViewById(R.id.pics_double_img2);
					setLayoutParamsDouble(context, imageView2);
					loadData(context, imageView2,  getImageIndex(imageUrls, position),
							groupData, isOnlyWifi);
					position++;
				}
			}
	}

	/**
	 * Returns null for a null list or a position at or past the end. Otherwise it returns whatever
	 * ImageUtils.formatImage builds from that URL.
	 */
	private static ImageIndex getImageIndex(List<String> imageUrls,
			int position) {
		ImageIndex imageIndex = null;
		if (null != imageUrls) {
			if (position < imageUrls.size()) {
				String url = imageUrls.get(position);
				imageIndex = ImageUtils.formatImage(url);
			}
		}
		return imageIndex;
	}

	/**
	 * Counts 1 to 6 each have their own layout. Zero or any count above 6 falls back to pics_one,
	 * so with eight URLs only the slots in pics_one are filled.
	 */
	private static View getConvertView(LayoutInflater inflater, int imageCount) {
		View view;
		switch (imageCount) {
		case 1:
			view = inflater.inflate(R.layout.pics_one, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.pics_two, null);
			break;
		case 3:
			view = inflater.inflate(R.layout.pics_three, null);
			break;
		case 4:
			view = inflater.inflate(R.layout.pics_four, null);
			break;
		case 5:
			view = inflater.inflate(R.layout.pics_five, null);
			break;
		case 6:
			view = inflater.inflate(R.layout.pics_six, null);
			break;
		default:
			view = inflater.inflate(R.layout.pics_one, null);
			break;
		}
		return view;
	}
}
