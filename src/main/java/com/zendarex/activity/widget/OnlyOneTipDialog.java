/*
 * A tip dialog with a single button, whose message is set and shown through showMsg.
 */
package com.zendarex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zendarex.activity.R;

/**
 * 只有一个按钮的提示框
 */
public class OnlyOneTipDialog extends Dialog {
    
    private TextView tvMsg;
    private Context context;
    
    public OnlyOneTipDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.only_one_tip_dialog);
        init();
    }
    
    private void init() {
        tvMsg = (TextView) findViewById(R.id.tip_one_btn_dialog_msg);
    }
    
    public void showMsg(String str) {
        // While the dialog is visible a new message is dropped rather than replacing the text, so
        // the first message stays until the dialog is dismissed.
        if(!isShowing()) {
            tvMsg.setText(str);
            show();
        }
    }

}
