/*
 * Handles a like tap on a topic item: the current count is rebuilt from the TextViews in layout,
 * incremented and written to the first group entry. When online, the button is locked for 3
 * seconds, the new count is drawn, and a NetTask3 request is sent with that entry's id and type.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.adapter.template.AdapterUtils;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.http.NetTask3;
import com.zendarex.utils.CommonUtils;

/**
 * 话题点赞监听器
 */
public class HelpBtnClickListener implements View.OnClickListener {

    private NewsGroup newsGroup;
    private Context context;
    private LinearLayout layout;
    private OnPreClickListener onPreClickListener;

    public HelpBtnClickListener(LinearLayout layout, Context context,
            NewsGroup newsGroup, OnPreClickListener onPreClickListener) {
        this.layout = layout;
        this.context = context;
        this.newsGroup = newsGroup;
        this.onPreClickListener = onPreClickListener;
    }

    @Override
    public void onClick(final View v) {
        if (onPreClickListener != null) {
            onPreClickListener.onPreClick(v);
        }
        // Each child of layout must be a TextView; their texts are joined, so children "1" and "2"
        // give 12, which then becomes 13.
        int count = layout.getChildCount();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            sb.append(tv.getText().toString());
        }
        int s_count = 0;
        // A non-numeric text leaves s_count at 0 and likes_count unchanged, and the exception is
        // only printed.
        try {
            s_count = Integer.parseInt(sb.toString());
            s_count++;

            newsGroup.getGroup_data().get(0).setLikes_count(""
                    + s_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 点赞
        if (CommonUtils.isNetworkConnected()) {
            // Disabled for 3000 ms; the Handler posts to the looper of the thread running onClick.
            v.setEnabled(false);
            Handler handler=new Handler();  
            handler.postDelayed(new Runnable() {  
                   public void run() {  
                       v.setEnabled(true);
                   }  
            }, 3000);
            AdapterUtils.showDonateCountViewForClick(context, layout,
                    Integer.toString(s_count));
            new NetTask3(context, 31).execute(
                    newsGroup.getGroup_data().get(0).getId(),
                    newsGroup.getGroup_data().get(0).getType());
        }
    }

}
