package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendarex.activity.R;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.ShareEntry;
import com.zendarex.manager.ShareManager;
import com.zendarex.utils.EnityUtils;

/**
 * The share sheet at the bottom of the screen: one button per ShareManager target (WeChat,
 * Moments, Weibo, QQ, QZone, copy link, Yixin, Yixin Moments) and cancel. A tap shares what the
 * last set*Data call gave it through ShareManager.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private static final int[] BUTTON_IDS = { R.id.share_dialog_wechat,
			R.id.share_dialog_wechat_moments, R.id.share_dialog_sina_weibo, R.id.share_dialog_qq,
			R.id.share_dialog_qzone, R.id.share_dialog_copy_url, R.id.share_dialog_yixin,
			R.id.share_dialog_yixin_moments };
	/** The ShareManager position of each button above. */
	private static final int[] POSITIONS = { ShareManager.PLATFORM_WECHAT,
			ShareManager.PLATFORM_WECHAT_MOMENTS, ShareManager.PLATFORM_SINA_WEIBO,
			ShareManager.PLATFORM_QQ, ShareManager.PLATFORM_QZONE, ShareManager.COPY_URL,
			ShareManager.PLATFORM_YIXIN, ShareManager.PLATFORM_YIXIN_MOMENTS };

	private ShareEntry shareEntry;
	private boolean isNews = true;
	private ShareManager shareManager;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_layout);
		for (int id : BUTTON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	/** Shares what is given next as news (true) or not (a comment, an institution). */
	public void setShareEntry(ShareEntry entry, boolean isNews) {
		this.shareEntry = entry;
		this.isNews = isNews;
	}

	/** Shares an article. */
	public void setNewsDetail(NewsDetail detail) {
		ShareEntry entry = EnityUtils.NewsDetailToShareEntry(detail);
		entry.setShare_type_img("share_normal_news");
		setShareEntry(entry, true);
	}

	/** Shares a comment: the article's title, the comment's text and the comment's page. */
	public void setCommentData(String id, String title, String text, String shareUrl) {
		ShareEntry entry = new ShareEntry();
		entry.setId(id);
		entry.setTitle(title);
		entry.setDesc(text);
		entry.setShare_url(shareUrl);
		entry.setShare_type_img("share_comment");
		setShareEntry(entry, false);
	}

	/** Shares an institution: its name, description, page and logo. */
	public void setInistitutionData(String id, String name, String description, String url,
			String logo) {
		ShareEntry entry = new ShareEntry();
		entry.setId(id);
		entry.setTitle(name);
		entry.setDesc(description);
		entry.setShare_url(url);
		entry.setExtenson_url(logo);
		entry.setShare_type_img("share_gov_institution");
		setShareEntry(entry, false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (shareEntry == null) {
			return;
		}
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			if (BUTTON_IDS[i] == v.getId()) {
				if (shareManager == null) {
					shareManager = new ShareManager(getContext());
				}
				shareManager.doShare(POSITIONS[i], shareEntry, isNews);
				return;
			}
		}
	}
}
