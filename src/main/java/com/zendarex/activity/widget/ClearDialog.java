/*
 * Shows a cleanup prompt dialog, choosing the night or day layout from StyleManager when it is
 * built. Touching outside the dialog closes it. The two setters change its image and text, and
 * they need both ids to be present in the chosen layout.
 */
package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;

/**
 * 清理提示弹出框
 */

public class ClearDialog extends Dialog {
	private TextView clean_text;
	private ImageView clean_img;

	public ClearDialog(Context context, int theme) {
		super(context, theme);
		if (StyleManager.getInstance().isNightMode()) {
			setContentView(R.layout.cleardialog_layout_night);
		} else {
			setContentView(R.layout.cleardialog_layout);
		}

		clean_text = (TextView) findViewById(R.id.clean_text);
		clean_img = (ImageView) findViewById(R.id.clean_img);

		setCanceledOnTouchOutside(true);
	}

	public void setClean_img(int resid) {
		this.clean_img.setImageResource(resid);
	}

	public void setClean_text(String text) {
		this.clean_text.setText(text);
	}

}
