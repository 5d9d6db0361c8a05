package com.zendarex.manager;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.base.App;

/**
 * Day and night skins: tells whether night mode is on and paints views in the colours of the
 * current mode.
 */
public class StyleManager {

	private static StyleManager instance;

	public static synchronized StyleManager getInstance() {
		if (instance == null) {
			instance = new StyleManager();
		}
		return instance;
	}

	/** The stored night-mode setting (SettingManager). */
	public boolean isNightMode() {
		return SettingManager.getNightMode(App.getInstance());
	}

	private int color(int dayColorId, int nightColorId) {
		Resources res = App.getInstance().getResources();
		return res.getColor(isNightMode() ? nightColorId : dayColorId);
	}

	private void paintBackground(View view, int dayColorId, int nightColorId) {
		if (view != null) {
			view.setBackgroundColor(color(dayColorId, nightColorId));
		}
	}

	/** Colours the text of a TextView; any other view is left as it is. */
	private void paintText(View view, int dayColorId, int nightColorId) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color(dayColorId, nightColorId));
		}
	}

	/** The background of a whole page or list. */
	public void setBackgound(View view) {
		paintBackground(view, R.color.uibase_page_background, R.color.uibase_page_background_night);
	}

	public void setItemBackground(View view) {
		paintBackground(view, R.color.uibase_item_background, R.color.uibase_item_background_night);
	}

	/** templateType is the list template of the row; every template has the same background. */
	public void setItemBackground(View view, int templateType) {
		setItemBackground(view);
	}

	/** The band between two list items. */
	public void setItemDividBackground(View view) {
		paintBackground(view, R.color.uibase_divide_background,
				R.color.uibase_divide_background_night);
	}

	public void setItemDividLine(View view) {
		paintBackground(view, R.color.uibase_line, R.color.uibase_line_night);
	}

	public void setItemDivideVirtualLine(View view) {
		paintBackground(view, R.color.uibase_virtual_line, R.color.uibase_virtual_line_night);
	}

	public void setHomeTopLine(View view) {
		paintBackground(view, R.color.uibase_line, R.color.uibase_line_night);
	}

	public void setPaperGridview(View view) {
		paintBackground(view, R.color.uibase_item_background, R.color.uibase_item_background_night);
	}

	public void setMyCommentListViewHeaderBackground(View view) {
		paintBackground(view, R.color.uibase_divide_background,
				R.color.uibase_divide_background_night);
	}

	public void setAskTabBackground(View view) {
		paintBackground(view, R.color.uibase_item_background, R.color.uibase_item_background_night);
	}

	/** The home screen's title bar. */
	public void setHomeTitleBackground(View view) {
		paintBackground(view, R.color.uibase_title_background, R.color.uibase_title_background_night);
	}

	/** The area under a title bar. */
	public void setTitleBackground(View view) {
		paintBackground(view, R.color.uibase_page_background, R.color.uibase_page_background_night);
	}

	public void setItemTitleTextColor(View view) {
		paintText(view, R.color.uibase_title_text, R.color.uibase_title_text_night);
	}

	/** templateType is the list template of the row; every template has the same title colour. */
	public void setItemTitleTextColor(View view, int templateType) {
		setItemTitleTextColor(view);
	}

	public void setItemDescriptionTextColor(View view) {
		paintText(view, R.color.uibase_description_text, R.color.uibase_description_text_night);
	}

	public void setItemCommentnumTextColor(View view) {
		paintText(view, R.color.uibase_minor_text, R.color.uibase_minor_text_night);
	}

	public void setItemReplynumTextColor(View view) {
		paintText(view, R.color.uibase_minor_text, R.color.uibase_minor_text_night);
	}

	public void setItemTagTextColor(View view) {
		paintText(view, R.color.uibase_minor_text, R.color.uibase_minor_text_night);
	}

	public void setItemDateTextColor(View view) {
		paintText(view, R.color.uibase_minor_text, R.color.uibase_minor_text_night);
	}

	public void setMp3PlayTimeTextColor(View view) {
		paintText(view, R.color.uibase_minor_text, R.color.uibase_minor_text_night);
	}

	public void setListFooterTextColor(View view) {
		paintText(view, R.color.uibase_description_text, R.color.uibase_description_text_night);
	}

	public void setTextRed(View view) {
		paintText(view, R.color.uibase_red_text, R.color.uibase_red_text_night);
	}

	public void setTextBlue(View view) {
		paintText(view, R.color.uibase_blue_text, R.color.uibase_blue_text_night);
	}

	/** Darkens an image in night mode and shows it plainly by day. */
	public void setImageShade(ImageView view) {
		if (view == null) {
			return;
		}
		if (isNightMode()) {
			view.setColorFilter(App.getInstance().getResources().getColor(R.color.uibase_image_shade),
					PorterDuff.Mode.SRC_ATOP);
		} else {
			view.clearColorFilter();
		}
	}

	/** Adds isNightMode=1 to a page's URL in night mode, so the page can choose its skin. */
	public String setUrlParameterNightMode(String url) {
		if (url == null || !isNightMode()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "isNightMode=1";
	}
}
