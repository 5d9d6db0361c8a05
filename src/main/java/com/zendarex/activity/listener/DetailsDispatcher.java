/*
 * Turns a news link of the form "code|target" into navigation. getDetailIntent parses the number
 * before the first bar and, for that code, builds an intent, opens the browser or switches a tab,
 * passing the remainder on as the article id. doJump starts the returned intent and hands back the
 * code, and the listener overload maps that code to IClickItemListener callbacks. A static flag
 * shared by all callers drops further starts for 200 ms after each one.
 */
package com.zendarex.activity.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendarex.activity.ui.AdWebActivity;
import com.zendarex.activity.ui.AskDetailActivity;
import com.zendarex.activity.ui.AskRankActivity;
import com.zendarex.activity.ui.AskTopicActivity;
import com.zendarex.activity.ui.BigImageActivity;
import com.zendarex.activity.ui.FlexibleFormActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.LifeServiceActivity;
import com.zendarex.activity.ui.ListenSubjectListActivity;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.activity.ui.LoadingAdWebActivity;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.activity.ui.PictureDetailActivity;
import com.zendarex.activity.ui.SubjectActivity;
import com.zendarex.entry.DetailImage;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.IntentUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DetailsDispatcher {
    /**
     * Volatile because the Timer thread writes it while callers of doJump read and clear it.
     */
    private static volatile boolean isAllow = true;

    /**
     * Returns the parsed code even when no activity starts, as when the code has no intent case or
     * the jump is suppressed; empty links and links without a bar return 0.
     */
    public static int doJump(Context context,String category_id,String news_link,String articletype,String sourceTitle,HashMap<String, String> extension) {
        int n = 0;
        if (TextUtils.isEmpty(news_link)) {
            return n;
        }
        int nIndex = news_link.indexOf("|");
        if (nIndex < 0) {
            return n;
        }
        String code = news_link.substring(0, nIndex);
        // A non-numeric prefix, as in "x|abc", counts as code 0.
        try {
            n = Integer.valueOf(code);
        } catch (NumberFormatException e) {
            n = 0;
        }
        Intent detailIntent = getDetailIntent(context,category_id,news_link,articletype,sourceTitle, extension, false);
        // Case 2 and a column tab switch act inside getDetailIntent and return null, so nothing is
        // started here for them.
        if (detailIntent != null && detailIntent.getComponent() != null
                && detailIntent.getComponent().getClassName() != null) {
            if (isAllow) {
                context.startActivity(detailIntent);
                isAllow = false;
                // block repeated jumps for a short time
                final Timer timer = new Timer();
                // The timer thread re-enables jumps and cancels itself, so each Timer ends after
                // its single run.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isAllow = true;
                        timer.cancel();
                    }
                }, 200);
            }
        }
        return n;
    }

    /**
     * Returns null for an empty link, a link without a bar, or a code with no intent-producing
     * case; isPushFromNewsPage only suppresses the statistics records.
     */
    public static Intent getDetailIntent(Context context, String category_id,
            String news_link, String articletype, String sourceTitle,
            HashMap<String, String> extension, boolean isPushFromNewsPage) {
        if (TextUtils.isEmpty(news_link)) {
            return null;
        }
        Intent targetIntent = null;
        int nIndex = news_link.indexOf("|");
        if (nIndex < 0) {
            return null;
        }
        String code = news_link.substring(0, nIndex);
        String fullLink = news_link;
        // From here news_link holds only what follows the first bar, for example "abc|d" from
        // "1|abc|d", while fullLink keeps the whole string for case 6.
        news_link = news_link.substring(nIndex + 1, news_link.length());
        int n = 0;
        try {
            n = Integer.valueOf(code);
        } catch (NumberFormatException e) {
            n = 0;
        }
        // A null extension becomes a fresh map so the cases below can read and add entries.
        if (extension == null) {
            extension = new HashMap<String, String>();
        }
        switch (n) {
            case 1:
                // Code 1: articletypes matched by GroupData.ACTIVITY_VRVIDEO go straight to their
                // detail screen.
                if (StringUtils.contains(GroupData.ACTIVITY_VRVIDEO, articletype)) {
                    Class<?> clazz = getDetailActivity(articletype);
                    targetIntent = getIntent(context, clazz, category_id,
                            news_link, articletype, extension);
                }else if("column".equals(articletype)){
                    // A column acts only from HomeActivity: if ChannelDataUtils finds a tab for
                    // column_id the pager switches to it and no intent is returned, otherwise the
                    // column's detail screen opens; from any other context nothing happens.
                    if (context instanceof HomeActivity) {
                        String column_id = extension.get("column_id");
                        int position = ChannelDataUtils.getInstance().getPositionByTagId(column_id);
                        if(position >= 0){
                            ((HomeActivity) context).getPager().setCurrentItem(position);
                        }else{
                            Class<?> clazz = getDetailActivity(articletype);
                            targetIntent = getIntent(context, clazz, category_id,
                                    news_link, articletype, extension);
                        }
                    }
                } else {
                    Class<?> clazz = getDetailActivity(articletype);

                    // Marks government content with a gov_detail extra; the entry goes into the
                    // caller's map when one was passed.
                    if ("government".equals(articletype) || CommonUtils.containsGov(news_link)) {
                        extension.put("gov_detail", "gov_detail");
                    }
                    targetIntent = getIntent(context, clazz, category_id,
                            news_link, articletype, extension);
                }
                // Records a view of the target id under the channel name unless isPushFromNewsPage
                // is set.
                if (!isPushFromNewsPage) {
                    StatisticUtils.setNewsDb("NEWS", category_id,
                            SystemManager.CHANNEL_NAME, news_link, sourceTitle,
                            "DEFAULT");
                }
                break;
            case 2:
                // Code 2 opens the target in the system browser and returns no intent, so doJump
                // starts nothing.
                IntentUtils.callSystemBrowser(news_link, "", context);
                break;
            case 3:
                // 内部网页
                Class<?> clazz = AdWebActivity.class;
                // Code 3 shows the target as a URL in AdWebActivity; the article id comes from
                // extension "id", and statistics are recorded only when that id exists.
                targetIntent = getIntentForWebInner(context, clazz,category_id,
                        news_link, articletype, extension);
                if (!isPushFromNewsPage && extension != null && extension.get("id") != null) {
                    StatisticUtils.setNewsDb("NEWS", category_id,
                            SystemManager.CHANNEL_NAME, extension.get("id"), sourceTitle,
                            "DEFAULT");
                }
                break;
            case 4:
                // Code 4 treats the target as an institution id and passes sourceTitle as its
                // name.
                targetIntent = getIntent(context, LocalDetailActivity.class, category_id,
                        news_link, articletype, extension);
                targetIntent.putExtra("institution_id", news_link);
                targetIntent.putExtra("institution_name", sourceTitle);
                break;
            case 5:
                targetIntent = getIntent(context, SubjectActivity.class, category_id,
                        news_link, articletype, extension);
                if (!isPushFromNewsPage) {
                    StatisticUtils.setNewsDb("SUBJECT", category_id,
                            SystemManager.CHANNEL_NAME, news_link,
                            sourceTitle, "DEFAULT");
                }
                break;
            case 6:
                // Code 6 also passes the full link, code prefix included, as newsLink.
                targetIntent = getIntent(context, ListenSubjectListActivity.class,category_id,
                        news_link, articletype, extension);
                targetIntent.putExtra("newsLink", fullLink);
                break;
            case 31:
                targetIntent = getIntent(context, LoadingAdWebActivity.class,
                        category_id, news_link, articletype, extension);
                break;
            case 32:
                targetIntent = getIntent(context, LifeServiceActivity.class, category_id,
                        news_link, articletype, extension);
                break;
            // Any other code, including 10 and 11 that the listener overload reacts to, yields no
            // intent.
            default:
                break;
        }
        return targetIntent;
    }

    /**
     * Runs doJump and reports its code: 0 calls onNone, 11 onClickAudio and 10 onClickVideo, and
     * other codes call nothing. For example, "10|x" has no intent case, so nothing starts and
     * onClickVideo fires.
     */
    public static void doJump(Context context,String category_id,String news_link,String articletype,String sourceTitle,HashMap<String, String> extension,  IClickItemListener listener) {
        int n = doJump(context,category_id,news_link,articletype,sourceTitle,extension);
        switch (n) {
        case 0:
            if (listener != null) {
                listener.onNone();
            }
            break;
        case 11:
            if (listener != null) {
                listener.onClickAudio();
            }
            break;
        case 10:
            if (listener != null) {
                listener.onClickVideo();
            }
            break;
        default:
        }
    }

    /**
     * Builds an explicit intent with category, article id and type extras, then copies every
     * extension entry; an extension key equal to one of those three names replaces its value.
     */
    private static Intent getIntent(Context context, Class<?> clazz,
            String category_id, String news_link,String articletype,HashMap<String, String> extension) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra("categoryid", category_id);
        intent.putExtra("articleid", news_link);
        intent.putExtra("articletype", articletype);
        if (extension != null && extension.keySet() != null) {
            Set<String> keys = extension.keySet();
            for (Iterator<String> i = keys.iterator(); i.hasNext();) {
                String key = i.next();
                intent.putExtra(key, extension.get(key));
            }
        }
        return intent;
    }
    
    /**
     * Like getIntent, but the target goes into jump_url, and articleid comes from extension "id",
     * or is empty when there is no extension.
     */
    private static Intent getIntentForWebInner(Context context, Class<?> clazz, String category_id, String news_link, String articletype, HashMap<String, String> extension) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra("categoryid", category_id);
        intent.putExtra("articleid", extension == null? "" : extension.get("id"));
        intent.putExtra("articletype", articletype);
        intent.putExtra("jump_url", news_link); 
        if (extension != null && extension.keySet() != null) {
            Set<String> keys = extension.keySet();
            for (Iterator<String> i = keys.iterator(); i.hasNext();) {
                String key = i.next();
                intent.putExtra(key, extension.get(key));
            }
        }
        return intent;
    }

    /**
     * Picks the screen for the first group, checked in this order, for which StringUtils.contains
     * matches articetype; unmatched types fall back to NewsDetailActivity.
     */
    private static Class<?> getDetailActivity(String articetype) {
        Class<?> mClass = null;
        if (StringUtils.contains(GroupData.ACTIVITY_NORMAL, articetype)) {
            mClass = NewsDetailActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_ASK, articetype)) {// 快问直播
            mClass = AskDetailActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_IMG, articetype)) {// 组图
            mClass = PictureDetailActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_LIVING, articetype)) {// 文字直播
            mClass = LiveRoomActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_COLLECTION, articetype)) {
            mClass = FlexibleFormActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_ASK_TOPIC, articetype)) {// 快问话题
            mClass = AskTopicActivity.class;
        } else if (StringUtils.contains(GroupData.ACTIVITY_RANK, articetype)) {// 答题排行
            mClass = AskRankActivity.class;
        } else {
            mClass = NewsDetailActivity.class;
        }
        return mClass;
    }
    
    /**
     * Opens BigImageActivity with a one-item list whose image and source URL are both imgUrl; an
     * empty URL does nothing.
     */
    public static void jumpToBigImage(Context context, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            DetailImage detailImage = new DetailImage();
            detailImage.setImg_url(imgUrl);
            detailImage.setSource_url(imgUrl);

            Intent intent = new Intent();
            ArrayList<DetailImage> alDetailImage = new ArrayList<DetailImage>();
            alDetailImage.add(detailImage);

            intent.putExtra("detailImage", alDetailImage);
            intent.setClass(context, BigImageActivity.class);
            context.startActivity(intent);
        }
    }
}
