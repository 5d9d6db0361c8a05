/*
 * Binds the question-and-answer header row: a paged image gallery with a counter, title and tag,
 * plus a two-button tab strip shown only at list position 0. The last page viewed for each gallery
 * is kept in the static map currentPos, keyed by the id of the gallery's first entry, so a rebuilt
 * row reopens the same page. getView reuses or inflates the view, applies day or night styling,
 * fills the pager through TopGalleryAdapter, then wires the tab buttons. The static holder field
 * is overwritten on every getView call, and each call's work reads it. Tab clicks start the
 * question or city-selection screens and record a click statistic.
 */
package com.zendarex.activity.adapter.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.TopGalleryAdapter;
import com.zendarex.activity.listener.AskTopGalleryPageListener;
import com.zendarex.activity.ui.AskQuestionsActivity;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseTypeFocusAskTemplate {
    /**
     * Maps the id of a gallery's first entry to the page index last recorded for it. Entries
     * persist across rows and calls because the map is static.
     */
    public static Map<String, Integer> currentPos = new HashMap<String, Integer>();
    /**
     * Shared by every call. getView replaces it with the holder of the view it is binding before
     * anything reads it.
     */
    static AdapterUtils.BaseTypeFocusViewHolder holder = null;

    public static View getView(View convertView, NewsGroup newsGroup,
                               LayoutInflater inflater, Context context, int position,
                               boolean isOnlyWifi) {
        // 提高性能

        if (convertView == null) {
            holder = new AdapterUtils.BaseTypeFocusViewHolder();
            convertView = inflater.inflate(R.layout.template_base_type_focus_ask, null);
            initView(holder, convertView);

        } else {
            Object obj = convertView.getTag();
            if (obj instanceof AdapterUtils.BaseTypeFocusViewHolder) {
                holder = (AdapterUtils.BaseTypeFocusViewHolder) obj;
            } else {
                holder = new AdapterUtils.BaseTypeFocusViewHolder();
                convertView = inflater.inflate(R.layout.template_base_type_focus_ask, null);
                initView(holder, convertView);
            }
        }

        initStyle(holder, convertView);
        // Only the row at list position 0 shows the ask tab strip. All other rows hide it with
        // GONE, which takes up no space.
        if (position == 0) {
            holder.mAsk_tab.setVisibility(View.VISIBLE);
        } else {
            holder.mAsk_tab.setVisibility(View.GONE);
        }
        /**
         * 设置listView的头
         */
        if (newsGroup == null) {
            holder.mViewPager.setVisibility(View.GONE);
            holder.mMasklayout.setVisibility(View.GONE);

        } else {
            holder.mViewPager.setVisibility(View.VISIBLE);
            holder.mMasklayout.setVisibility(View.VISIBLE);
            ImageUtils.setViewSize(holder.mViewPager, (float) 1.0, (float) 0.5);
            ArrayList<GroupData> groupDatas = (ArrayList<GroupData>) newsGroup.getGroup_data();
            if (CheckUtils.isEmptyList(groupDatas)) {
                holder.mViewPager.setVisibility(View.GONE);
                holder.mMasklayout.setVisibility(View.GONE);
                holder.mTipGroupLayout.setVisibility(View.GONE);
            } else {
                int curPos = 0;// 当前item
                String id = groupDatas.get(0).getId();

                // Restores the remembered page for this gallery. For example, a stored index of 5
                // with only 3 entries now is reset to 0 and written back, while a stored 2 with 3
                // entries opens the third page.
                if (currentPos.get(id) == null) {
                    currentPos.put(id, 0);
                } else {
                    curPos = currentPos.get(id);
                    if (curPos >= groupDatas.size()) {
                        curPos = 0;
                        currentPos.put(id, 0);
                    }
                }
                // The counter is 1-based, so page index 0 is shown as "1".
                holder.currentTv.setText("" + (curPos + 1));
                // A new adapter is built on every bind, so the pager always reflects the current
                // list before the current item is set.
                TopGalleryAdapter mAdapter = new TopGalleryAdapter(context,
                        groupDatas);
                holder.mViewPager.setAdapter(mAdapter);
                int size = groupDatas.size();
                // With a single entry the pager is forced to page 0, and the page indicator group
                // is made INVISIBLE below, which keeps its space.
                if (size == 1) {
                    holder.mViewPager.setCurrentItem(0);
                } else {
                    holder.mViewPager.setCurrentItem(curPos);
                }
                if (size > 0) {
                    if (size > 1) {
                        holder.mTipGroupLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTipGroupLayout.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 10) {
                        holder.countTv.setText("" + size);
                    } else {
                        holder.countTv.setText("" + size);
                    }

                    // A stored position at or beyond the current size was reset to page 0 above,
                    // so the tag, title and page listener are always set here.
                    if (curPos < size) {
                        // The tag and title shown at first come from the page being opened. The
                        // page listener then updates them, along with both counters, on each page
                        // change.
                        GroupData groupData = groupDatas.get(curPos);
                        AdapterUtils.showTagView(groupData.getTags(),
                                holder.mStatusFlag);
                        holder.mTitle.setText(groupData.getShort_title());
                        // Keeps two pages on each side of the current one alive, so nearby gallery
                        // images are not rebuilt on every swipe.
                        holder.mViewPager.setOffscreenPageLimit(2);

                        holder.mViewPager
                                .setOnPageChangeListener(new AskTopGalleryPageListener(
                                        context, size, holder.currentTv,
                                        holder.countTv, holder.mStatusFlag,
                                        holder.mTitle, groupDatas));
                    }
                } else {
                    holder.currentTv.setText("01");
                    holder.mTipGroupLayout.setVisibility(View.INVISIBLE);
                }
            }

            // Runs on every bind with a group, so recycled tab buttons always get fresh listeners
            // tied to this call's context.
            setListener(context, holder);
        }
        return convertView;
    }


    /**
     * 设置夜间模式
     */
    private static void initStyle(AdapterUtils.BaseTypeFocusViewHolder holder, View convertView) {
        // Both branches set the same paging background. Only the title color differs between night
        // and day.
        if (StyleManager.getInstance().isNightMode()) {
            holder.mTipGroupLayout.setBackgroundResource(R.drawable.main_tab_paging);
            holder.mTitle.setTextColor(App.getInstance().getResources().getColor(R.color.night_help_title));
        } else {
            holder.mTipGroupLayout.setBackgroundResource(R.drawable.main_tab_paging);
            holder.mTitle.setTextColor(App.getInstance().getResources().getColor(R.color.white));
        }
        setTabStyle(holder.mAsk_tab, holder.mAsk_tv_asking, holder.mAsk_tv_local, holder.vline);
    }

    /**
     * Caches every child view of the header layout in the holder and tags the view with it, so
     * getView can reuse it.
     */
    private static void initView(AdapterUtils.BaseTypeFocusViewHolder holder, View convertView) {
        holder.mViewPager = (ViewPager) convertView
                .findViewById(R.id.pic1_type3_viewPager);

        holder.currentTv = (TextView) convertView
                .findViewById(R.id.pic1_type3_gallery_text1);
        holder.countTv = (TextView) convertView
                .findViewById(R.id.pic1_type3_gallery_text2);
        holder.mStatusFlag = (TextView) convertView
                .findViewById(R.id.pic1_type3_flag_text);
        holder.mTitle = (TextView) convertView
                .findViewById(R.id.pic1_type3_title);

        holder.mTipGroupLayout = (LinearLayout) convertView
                .findViewById(R.id.pic1_type3_tip_group);

        holder.mMasklayout = (RelativeLayout) convertView
                .findViewById(R.id.pic1_type3_tab_mask);
        holder.iv_big_focus = (ImageView) convertView
                .findViewById(R.id.iv_big_focus);
        holder.mAsk_tab = convertView.findViewById(R.id.ask_tab);
        holder.mAsk_tab_asking = (RelativeLayout) convertView.findViewById(R.id.ask_tab_asking);
        holder.mAsk_tab_local = (RelativeLayout) convertView.findViewById(R.id.ask_tab_local);
        holder.mAsk_tv_asking = (TextView) convertView.findViewById(R.id.ask_tv_asking);
        holder.mAsk_tv_local = (TextView) convertView.findViewById(R.id.ask_tv_local);
        holder.vline = convertView.findViewById(R.id.ask_line2);
        convertView.setTag(holder);
    }

    /**
     * 设置监听
     */
    public static void setListener(final Context context, AdapterUtils.BaseTypeFocusViewHolder holder) {
        // Listeners are attached only when the context is an Activity, because each click launches
        // a screen from that activity. With any other context the buttons get no listener here.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            holder.mAsk_tab_asking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticUtils.setClickDb("INQUIRY_SEND_BTN");
                    Intent i = new Intent(activity, AskQuestionsActivity.class);
                    activity.startActivity(i);

                }
            });
            holder.mAsk_tab_local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticUtils.setClickDb("INQUIRY_LOCATION_BTN");
                    Intent intent = new Intent(activity, SelectForumCityActivity.class);
                    // Opens city selection with select_forum_mode set to 1. How that mode is read
                    // depends on SelectForumCityActivity.
                    intent.putExtra("select_forum_mode", 1);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置问政tab夜间模式
     */

    private static void setTabStyle(View ask_tab, TextView ask_tv_asking, TextView ask_tv_local, View vline) {
        // If any of the three tab views is missing from the layout, no tab styling is applied at
        // all.
        if (ask_tab != null && ask_tv_asking != null && ask_tv_local != null) {
            StyleManager.getInstance().setAskTabBackground(ask_tab);
            StyleManager.getInstance().setHomeTopLine(vline);

            if (StyleManager.getInstance().isNightMode()) {
                Drawable ask_que_n = App.getInstance().getResources().getDrawable(R.drawable.ask_questions_night);
                // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be
                // set first; here they are the drawable's minimum width and height.
                ask_que_n.setBounds(0, 0, ask_que_n.getMinimumWidth(), ask_que_n.getMinimumHeight());
                ask_tv_asking.setCompoundDrawables(ask_que_n, null, null, null);
                Drawable ask_lea_n = App.getInstance().getResources().getDrawable(R.drawable.ask_leadership_night);
                ask_lea_n.setBounds(0, 0, ask_lea_n.getMinimumWidth(), ask_lea_n.getMinimumHeight());
                ask_tv_local.setCompoundDrawables(ask_lea_n, null, null, null);
                ask_tv_asking.setTextColor(App.getInstance().getResources().getColor(R.color.night_main_title_color));
                ask_tv_local.setTextColor(App.getInstance().getResources().getColor(R.color.night_main_title_color));
            } else {
                // Day mode uses the same steps with the day icons and the shared tab text color.
                Drawable ask_que_d = App.getInstance().getResources().getDrawable(R.drawable.ask_questions);
                ask_que_d.setBounds(0, 0, ask_que_d.getMinimumWidth(), ask_que_d.getMinimumHeight());
                ask_tv_asking.setCompoundDrawables(ask_que_d, null, null, null);
                Drawable ask_lea_d = App.getInstance().getResources().getDrawable(R.drawable.ask_leadership);
                ask_lea_d.setBounds(0, 0, ask_lea_d.getMinimumWidth(), ask_lea_d.getMinimumHeight());
                ask_tv_local.setCompoundDrawables(ask_lea_d, null, null, null);
                ask_tv_asking.setTextColor(App.getInstance().getResources().getColor(R.color.ask_tab_text_color));
                ask_tv_local.setTextColor(App.getInstance().getResources().getColor(R.color.ask_tab_text_color));

            }
        }
    }

}
