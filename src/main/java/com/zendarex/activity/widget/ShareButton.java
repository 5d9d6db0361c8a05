package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.constants.ActionConstants;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.ShareEntry;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.EnityUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The share button of the detail bars and list rows: a tap (after the pre-click listener) opens
 * the share dialog for what setData gave it. Without data a tap does nothing.
 */
public class ShareButton extends ImageView implements View.OnClickListener {

	private ShareEntry shareEntry;
	private OnPreClickListener onPreClickListener;
	private ShareDialog shareDialog;

	public ShareButton(Context context) {
		this(context, null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** Shares an article. */
	public void setData(NewsDetail detail) {
		ShareEntry entry = EnityUtils.NewsDetailToShareEntry(detail);
		entry.setShare_type_img("share_normal_news");
		shareEntry = entry;
	}

	/** Shares a list row: its title and first picture, and its audio when it has one. */
	public void setData(GroupData groupData) {
		ShareEntry entry = new ShareEntry();
		entry.setId(groupData.getId());
		entry.setTitle(groupData.getShort_title());
		List<String> images = groupData.getImage();
		if (images != null && !images.isEmpty()) {
			entry.setImg_url(images.get(0));
		}
		entry.setShare_type_img("share_normal_news");
		if (CheckUtils.isNoEmptyStr(groupData.getAudio_link())) {
			entry.setMusic_url(groupData.getAudio_link());
			entry.setShare_type_media("share_type_media_audio");
		}
		shareEntry = entry;
	}

	/**
	 * Shares the values of a map with the ActionConstants share keys: id, share_title,
	 * SHARE_DESC, share_img_url, shareUrl and share_logo.
	 */
	public void setData(HashMap<String, String> data) {
		ShareEntry entry = new ShareEntry();
		entry.setId(data.get(ActionConstants.SHARE_ID));
		entry.setTitle(data.get(ActionConstants.SHARE_TITLE));
		entry.setDesc(data.get(ActionConstants.SHARE_DESC));
		entry.setImg_url(data.get(ActionConstants.SHARE_IMG_URL));
		entry.setShare_url(data.get(ActionConstants.SHARE_URL));
		entry.setShare_logo(data.get(ActionConstants.SHARE_LOGO));
		entry.setShare_type_img("share_normal_news");
		shareEntry = entry;
	}

	public void setOnPreClickListener(OnPreClickListener listener) {
		onPreClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (shareEntry == null) {
			return;
		}
		if (onPreClickListener != null) {
			onPreClickListener.onPreClick(v);
		}
		if (shareDialog == null) {
			shareDialog = new ShareDialog(getContext(), R.style.share_dialog);
		}
		if (!shareDialog.isShowing()) {
			shareDialog.setShareEntry(shareEntry, true);
			shareDialog.show();
		}
	}
}
