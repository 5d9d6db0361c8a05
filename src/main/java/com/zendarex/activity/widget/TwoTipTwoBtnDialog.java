package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zendarex.activity.R;

/**
 * 标题、提示文字和两个按钮的提示框；文字和按钮的动作由调用者设置
 */
public class TwoTipTwoBtnDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvMsg;
	private Button btnLeft;
	private Button btnRight;

	public TwoTipTwoBtnDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.two_tip_two_btn_dialog);
		tvTitle = (TextView) findViewById(R.id.two_tip_dialog_title);
		tvMsg = (TextView) findViewById(R.id.two_tip_dialog_msg);
		btnLeft = (Button) findViewById(R.id.two_tip_dialog_left);
		btnRight = (Button) findViewById(R.id.two_tip_dialog_right);
	}

	public TextView getTitleView() {
		return tvTitle;
	}

	public TextView getMagView() {
		return tvMsg;
	}

	public Button getLeftBtn() {
		return btnLeft;
	}

	public Button getRightBtn() {
		return btnRight;
	}
}
