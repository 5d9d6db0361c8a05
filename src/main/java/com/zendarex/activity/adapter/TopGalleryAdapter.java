/*
 * Feeds a looping image carousel built from a list of GroupData. initData inflates one view per
 * shown item up front, records each item's first image URL, and attaches click handlers that open
 * the matching item and log a statistic. instantiateItem later maps the pager position onto these
 * prepared views and loads the image. With more than one item, getCount reports Integer.MAX_VALUE,
 * and positions wrap back onto the views by modulo.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.SettingManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;

public class TopGalleryAdapter extends PagerAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<GroupData> groupDatas;
	private boolean isOnlyWifi;
	ArrayList<View> viewList;
	ArrayList<String> urlList;
	/**
	 * The items actually shown; it can hold groupDatas twice, so its indices can run past those of
	 * groupDatas.
	 */
	private ArrayList<GroupData> newsItemsForDisPlay;

	public TopGalleryAdapter(Context context, ArrayList<GroupData> groupDatas) {
		this.groupDatas = groupDatas;
		this.mInflater = LayoutInflater.from(context);
		this.context=context;
		viewList = new ArrayList<View>();
		urlList = new ArrayList<String>();
		newsItemsForDisPlay = new ArrayList<GroupData>();
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
		initData();
	}

	private void initData() {
		viewList = new ArrayList<View>();
		urlList = new ArrayList<String>();
		if (groupDatas!= null) {
			newsItemsForDisPlay.addAll(groupDatas);

			int size = groupDatas.size();
			// 只有两张图时重复添加一遍
			if (size == 2) {
				// Two items A, B become A, B, A, B, which gives four separate views for the pager
				// to cycle through.
				newsItemsForDisPlay.addAll(newsItemsForDisPlay);
			}

			MLog.i("newsItemsForDisPlay size="+newsItemsForDisPlay.size());

			for (int i = 0; i < newsItemsForDisPlay.size(); i++) {
				View view = mInflater.inflate(R.layout.template_pics_one,null);
				viewList.add(view);

				if (newsItemsForDisPlay.get(i).getImage() != null&& newsItemsForDisPlay.get(i).getImage().size() > 0) {
					urlList.add(newsItemsForDisPlay.get(i).getImage().get(0));
				} else {
					// The empty string keeps urlList aligned index for index with viewList when an
					// item has no image.
					urlList.add("");
				}

			}
			// 每个视图都绑定，数据按原始数据长度取模，避免绑定错乱
				if (!CheckUtils.isNoEmptyList(viewList)) {
					return;
				}
				for (int i = 0; i < viewList.size(); i++) {
					// Example: with two items and four views, view 3 gets index 3 % 2 = 1, so it
					// opens groupDatas.get(1) and logs HOME_CYCLE_FOCUS_BTN_2.
					final int index=i % size;
					viewList.get(i).setOnClickListener(new NewsListItemClickListener(context, groupDatas.get(index),new OnPreClickListener() {
								@Override
								public void onPreClick(View v) {
		                           StatisticUtils.setClickDb("HOME_CYCLE_FOCUS_BTN_"+(index+1));
								}
					}));
				}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
        if (groupDatas != null && groupDatas.size() > 0) {
        	if (groupDatas.size() > 1) {
                // A huge count lets positions keep growing, and instantiateItem folds them back
                // onto the prepared views. A single item gives 1 and does not loop.
                count = Integer.MAX_VALUE;
            } else {
            	count = 1;
            }
        }
		return count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View view, int position, Object object) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (viewList != null&&viewList.size()>0) {
			// Example: position 1000001 with four views gives index 1. The same View object serves
			// every position that has that remainder.
			position=position%viewList.size();
			View fragment=viewList.get(position);

			try {
				((ViewPager) container).addView(fragment, 0);
				ImageView imageView=(ImageView)fragment.findViewById(R.id.pics_one_img);
				ImageUtils.loadBitmapOnlyWifi(urlList.get(position), imageView, isOnlyWifi, R.drawable.pic_default_top_new_picture);
			} catch (Exception e) {
			}
		return fragment;
		}
		return null;
	}
}
