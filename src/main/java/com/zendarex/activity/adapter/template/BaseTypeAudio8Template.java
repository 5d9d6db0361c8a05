/*
 * Binds one audio list row from the first entry of a news group, reusing a recycled row view when
 * its tag already holds the matching view holder. getView picks or inflates the view, initView
 * caches its child views in the holder, and setSingleView fills title, cover, duration and play
 * controls. The row's look depends on DDAudioManager: the row whose id equals the current music id
 * is drawn as playing or paused, and every other row is reset. Tapping the row opens the item
 * through NewsListItemClickListener after a pre-click hook records the entry source and a click
 * statistic.
 */
package com.zendarex.activity.adapter.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.activity.listener.OnAudio_8CheckedChangeListener;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.activity.widget.MyImageView;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TimeColorConfig;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.TimeUtils;

public class BaseTypeAudio8Template {

    public static View getView(View convertView, NewsGroup newsGroup,
                               LayoutInflater inflater, Context context, int position,
                               boolean isOnlyWifi) {
        // 提高性能
        AdapterUtils.BaseTypeAudio8ViewHolder holder;
        // A recycled view is reused only if its tag is this template's holder; a view left by a
        // different template is thrown away and a fresh layout is inflated, so the holder's fields
        // always point into this layout.
        if (convertView == null) {
            holder = new AdapterUtils.BaseTypeAudio8ViewHolder();
            convertView = inflater.inflate(R.layout.template_base_type_audio8_single, null);
            initView(holder, convertView);
        } else {
            Object obj = convertView.getTag();
            if (obj instanceof AdapterUtils.BaseTypeAudio8ViewHolder){
                holder = (AdapterUtils.BaseTypeAudio8ViewHolder) obj;
            } else{
                holder = new AdapterUtils.BaseTypeAudio8ViewHolder();
                convertView = inflater.inflate(R.layout.template_base_type_audio8_single, null);
                initView(holder, convertView);
            }
        }
        initStyle(holder, convertView);

        // Only the first entry of the group is shown. An empty or null group list makes this call
        // throw before anything is bound.
        GroupData groupData = newsGroup.getGroup_data().get(0);

            setSingleView(context, holder, convertView, groupData, position, isOnlyWifi);

        return convertView;
    }

    private static void initStyle(AdapterUtils.BaseTypeAudio8ViewHolder holder, View convertView) {
    }
    /**
     * Looks up each child view once and stores the holder as the view's tag, which is what lets
     * the reuse check in getView find it later.
     */
    private static void initView(AdapterUtils.BaseTypeAudio8ViewHolder holder, View convertView) {
        holder.mTitle = (TextView) convertView.findViewById(R.id.base_type_audio8_title);
        holder.mplayTime = (TextView) convertView.findViewById(R.id.base_type_audio8_time);
        holder.mProgress = (DonutProgress) convertView.findViewById(R.id.base_type_audio8_progress);
        holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.base_type_audio8_layout);
        holder.mImage = (MyImageView) convertView.findViewById(R.id.base_type_audio8_image);
        holder.mLine = (ImageView) convertView.findViewById(R.id.iv_line);
        holder.line = convertView.findViewById(R.id.line2);
        convertView.setTag(holder);
    }

    private static View setSingleView(final Context context, final AdapterUtils.BaseTypeAudio8ViewHolder holder, final View singleView,
                              final GroupData groupData, int position, boolean isOnlyWifi) {
        // 设置标题
        holder.mTitle.setText(groupData.getShort_title());
        // 设置图标
        if(groupData.getImage()!=null&&groupData.getImage().size()>0){
            holder.mImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams) holder.mTitle.getLayoutParams();
            // A value of 0 removes the CENTER_VERTICAL rule, so with a cover image the title keeps
            // its layout position. -1 (RelativeLayout.TRUE) below centers it vertically when there
            // is no image.
            p.addRule(RelativeLayout.CENTER_VERTICAL,0);
            holder.mTitle.setLayoutParams(p);
            ImageUtils.loadBitmapOnlyWifi(groupData.getImage().get(0),holder.mImage,isOnlyWifi,R.drawable.pic_default_list_common);
        }else{
            holder.mImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams) holder.mTitle.getLayoutParams();
            p.addRule(RelativeLayout.CENTER_VERTICAL,-1);
            holder.mTitle.setLayoutParams(p);
        }
        String time = TimeUtils.getUITime(groupData.getMedias_times());
        holder.mplayTime.setText(time);
        // The formatted duration is also kept as the tag on the time view, where the state
        // listener attached below can read it.
        holder.mplayTime.setTag(time);
        // The item id is kept on the progress view as its tag. The static DonutProgress.start call
        // below is keyed by that same id string.
        holder.mProgress.setTag(groupData.getId());
        // The previous listener is cleared before the progress state is reset, so any callback
        // raised by the stop, pause or start below cannot reach the listener of the item this
        // recycled view showed before.
        holder.mProgress.setOnStateChangeListener(null);
        // The row counts as playing only when the player is active and its non-empty current id
        // equals this item's id. The next branch is the same id match while playback is paused.
        // Every other row falls through to the reset state.
        if (DDAudioManager.getInstance(App.getInstance()).isPlaying() && !TextUtils.isEmpty(DDAudioManager.getInstance(App.getInstance()).getCurrentMusicId()) && DDAudioManager.getInstance(App.getInstance()).getCurrentMusicId().equals(groupData.getId())) {
            //正在播放
            DonutProgress.start("" + holder.mProgress.getTag());
            holder.mLine.setVisibility(View.INVISIBLE);
            if (StyleManager.getInstance().isNightMode()) {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_red));
            } else {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_red));
            }
        } else if (!DDAudioManager.getInstance(App.getInstance()).isPlaying() && !TextUtils.isEmpty(DDAudioManager.getInstance(App.getInstance()).getCurrentMusicId()) && DDAudioManager.getInstance(App.getInstance()).getCurrentMusicId().equals(groupData.getId())) {
            //暂停
            holder.mLine.setVisibility(View.INVISIBLE);
            holder.mProgress.pause();
            // While paused, the ring shows how far playback got, as the seek position out of the
            // seek duration reported by the player.
            holder.mProgress.setMax(DDAudioManager.getInstance(App.getInstance()).getSeekingDurtion());
            holder.mProgress.setProgress(DDAudioManager.getInstance(App.getInstance()).getSeekingPosition());
            if (StyleManager.getInstance().isNightMode()) {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_default_night));
            } else {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_default));
            }
        } else {
            //全新
            holder.mLine.setVisibility(View.INVISIBLE);
            holder.mProgress.stop();
            if (StyleManager.getInstance().isNightMode()) {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_default_night));
            } else {
                holder.mplayTime.setTextColor(context.getResources().getColor(R.color.listen_default));
            }
        }
        // A new listener is attached only after the state has been set, so later state changes
        // update this row's time text, line and colors. The colors are the red and the default day
        // and night resources.
        holder.mProgress.setOnStateChangeListener(new OnAudio_8CheckedChangeListener(context, holder.mProgress, holder.mplayTime, holder.mLine, null, groupData, true, new TimeColorConfig(R.color.listen_red, R.color.listen_default, R.color.listen_red, R.color.listen_default_night)));
        //style
        StyleManager.getInstance().setItemTitleTextColor(holder.mTitle, 3);
        StyleManager.getInstance().setItemBackground(singleView);
        StyleManager.getInstance().setItemDivideVirtualLine(holder.line);
        StyleManager.getInstance().setMp3PlayTimeTextColor(holder.mplayTime);
        if(StyleManager.getInstance().isNightMode()) {
          holder.mLine.setImageResource(R.drawable.listen_list_line_night);
        }else{
            holder.mLine.setImageResource(R.drawable.listen_list_line);
        }
        // Redraws the progress background for the state chosen above, after the night or day
        // styling has been applied.
        holder.mProgress.changeBackground(holder.mProgress.getState());
        // Replaces any click listener left on the recycled view, so a tap always opens the entry
        // bound here.
        singleView.setOnClickListener(new NewsListItemClickListener(context, groupData, new OnPreClickListener() {
            //点击进入视听页的预处理
            @Override
            public void onPreClick(View v) {
                App.getInstance().setIsFromJinSheng(true);
                StatisticUtils.setClickDb("AUDIO_ENTER_CONTENT_BTN");
            }
        }));
        return singleView;
    }

}
