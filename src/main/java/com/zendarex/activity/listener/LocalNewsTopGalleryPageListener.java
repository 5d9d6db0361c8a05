/*
 * Keeps a looping gallery's indicator dots, title and tag label in step with the selected page.
 * Page indexes are reduced modulo pageCount, so the pager may report any index. The matching dot
 * is highlighted, and for every page except the last the title and a view statistic are set from
 * groupDatas. The tag label shows that entry's tags when present, and the chosen page is stored in
 * BaseTypeFocusLocalTemplate.currentPos.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.template.BaseTypeFocusLocalTemplate;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;

public class LocalNewsTopGalleryPageListener implements
        ViewPager.OnPageChangeListener {
    /**
     * Must be positive and no larger than indicators.length or groupDatas.size(), since it divides
     * page indexes and bounds both lookups.
     */
    private int pageCount = 0;
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private TextView mStatusFlag;
    private TextView mTitle;
    private Context context;
    private ArrayList<GroupData> groupDatas;
    private View textView;

    public LocalNewsTopGalleryPageListener(Context context, int pageCount,
            ImageView[] indicators, LinearLayout indicatorLayout,
            TextView mStatusFlag,
            TextView mTitle,View textView,ArrayList<GroupData> groupDatas) {
        this.pageCount = pageCount;
        this.indicators = indicators;
        this.indicatorLayout = indicatorLayout;
        this.mStatusFlag = mStatusFlag;
        this.mTitle = mTitle;
        this.context = context;
        this.textView = textView;
        this.groupDatas = groupDatas;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        int c = arg0 % pageCount;

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // For example, with pageCount 4, pager index 9 selects page 1.
        int n = index % pageCount;
        setIndicator(n);
        // The last page, and a page with no entry, show no title and record no statistic. For
        // example, with pageCount 4, pages 0–2 show titles and page 3 hides them.
        if(n < pageCount - 1 && groupDatas.get(n) != null){
            // The key is always the first entry's id, whichever page is shown.
            BaseTypeFocusLocalTemplate.currentPos.put(groupDatas.get(0).getId(), n);
            GroupData data = groupDatas.get(n);
            textView.setVisibility(View.VISIBLE);

            mTitle.setText(""+data.getShort_title());
            
            StatisticUtils.setNewsDb("NEWS", data.getCategory_id(), SystemManager.CHANNEL_NAME, data.getId(),
                        data.getShort_title(), "DEFAULT");
        } else {
            textView.setVisibility(View.GONE);
            mTitle.setText("");
        }
        GroupData data = groupDatas.get(n);
        // The tag label is evaluated for every page, the last one included.
        if(data != null && !TextUtils.isEmpty(data.getTags()) ) {
            mStatusFlag.setText(data.getTags());
            mStatusFlag.setVisibility(View.VISIBLE);
        } else {
            mStatusFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all pageCount dots to the unselected drawable, then marks the one at select.
     */
    private void setIndicator(int select) {
        for (int i = 0; i < pageCount; i++) {
            indicators[i]
                    .setBackgroundResource(R.drawable.tianjin_bg_seconddian);
        }
        indicators[select].setBackgroundResource(R.drawable.tianjin_bg_dian);
    }

}
