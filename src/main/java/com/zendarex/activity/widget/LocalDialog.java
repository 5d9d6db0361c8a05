/*
 * A dialog with a title and two buttons whose layout follows StyleManager's night-mode flag; it
 * cannot be dismissed by tapping outside, and callers set text and click handling through the
 * getters.
 */
package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;

/**
 * 天津本地新闻对话框dialog
 */
public class LocalDialog extends Dialog {
	
	private Button left_btn, right_btn;
	private TextView mTitle;
	
	public LocalDialog(Context context, int theme) {
		super(context, theme);
		
		// The mode is read only here in the constructor, so a later mode switch does not change
		// this dialog.
		if (StyleManager.getInstance().isNightMode()) {
            setContentView(R.layout.local_news_dialog_night);
        } else {
        	setContentView(R.layout.local_news_dialog);
        }
		setCanceledOnTouchOutside(false);
		
		left_btn=(Button) findViewById(R.id.left);
		right_btn=(Button) findViewById(R.id.right);
		mTitle=(TextView) findViewById(R.id.title);
	}

	 public Button getLeft_btn() {
		return left_btn;
	}

	public Button getRight_btn() {
		return right_btn;
	}
	
	public TextView getTitle() {
		return mTitle;
	}

}
