/*
 * Handles a tap on a topic's up-vote button. With a network connection it locks the button for
 * three seconds, raises the count shown in the given TextView by one, and sends the item's id and
 * type through NetTask3 with code 31. Without a connection the tap does nothing.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zendarex.entry.GroupData;
import com.zendarex.http.NetTask3;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StringUtils;

/**
 * 话题中的顶按钮监听
 *
 */

public class TopicHelpButtonListener implements View.OnClickListener {
    private Context context;
    private GroupData data;
    private TextView count;

    public TopicHelpButtonListener(Context context, GroupData data,
                                   TextView count) {
        this.context = context;
        this.data = data;
        this.count = count;
    }

    @Override
    public void onClick(final View v) {
        if (CommonUtils.isNetworkConnected()) {
            // The button is re-enabled by a Handler on the current looper after 3000 ms, so repeat
            // taps inside that window are not delivered.
            v.setEnabled(false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 3000);
            try {
                // The label is the only source of the count: "7" becomes "8", and an empty label
                // becomes "1". Text that parseInt rejects is caught and logged, and the label
                // keeps its text.
                String num = count.getText().toString();
                if (CheckUtils.isNoEmptyStr(num)) {
                    num = "" + (Integer.parseInt(count.getText().toString()) + 1);
                } else {
                    num = "1";
                }
                num = StringUtils.formatCommentCount(num);
                count.setText(num);
            } catch (Exception e) {
                MLog.printStackTrace(e);
            }
            // The request goes out after the label update, whether or not the count could be
            // parsed.
            new NetTask3(context, 31)
                    .execute(new String[]{data.getId(), data.getType()});
        }
    }
}
