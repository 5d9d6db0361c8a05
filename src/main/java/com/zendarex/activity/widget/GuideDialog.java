/*
 * Dialog that stretches its window to the screen size reported by DeviceParameter. It shows the
 * drawable resource given at construction as the background of a single ImageView, and tapping
 * that image dismisses the dialog.
 */
package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.utils.DeviceParameter;

public class GuideDialog extends Dialog {

	private ImageView bg;

	private int res;
	
	public GuideDialog(Context context, int res) {
		super(context, R.style.guide_dialog);
		this.res = res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide);
		setCancelable(false);
		setCanceledOnTouchOutside(true);
		// bg must be looked up first, because setListener and setImage both dereference it.
		findViews();
		setListener();
		setLayoutParams();
		setImage(res);
	}

	private void setLayoutParams() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) DeviceParameter.getScreenWidth();
		lp.height = (int) DeviceParameter.getScreenHeight();
		win.setAttributes(lp);
	}

	private void findViews() {
		bg = (ImageView) findViewById(R.id.iv_bg);
	}

	private void setImage(int res){
		// The drawable is set as the background rather than the image source, so it stretches to
		// the view's bounds.
		bg.setBackgroundResource(res);
	}
	
	private void setListener() {
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
