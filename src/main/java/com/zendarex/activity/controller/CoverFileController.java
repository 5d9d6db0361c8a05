/*
 * Shows a cached cover advertisement on the splash screen, then moves on to the home screen.
 * getData asks ActionController to read the cover stored under the act's key and directory. The
 * listener keeps the returned Cover in a field and calls showView. showView fills the CoverAct
 * with the cover's link, id and name, fades the image in, and schedules the jump to home after the
 * cover's display time. setCoverAdvert logs a click only after showView has marked the cover as an
 * ad.
 */
package com.zendarex.activity.controller;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zendarex.action.file.GetCoverByFile;
import com.zendarex.activity.act.CoverAct;
import com.zendarex.activity.ui.CoverPageActivity;
import com.zendarex.activity.widget.MyImageView;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Cover;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CoverFileController {
	private MyImageView mCoverView;
	private CoverAct act;
	private String key;
	private String pDir;
	private CoverPageActivity context;
	private Cover cover;
	private ImageView skipAd;
	public CoverFileController(CoverAct act) {
		this.act=act;
		this.key=act.getKey();
		this.pDir=act.getpDir();
		this.mCoverView=act.getmCoverView();
		this.context=act.getContext();
		this.skipAd=act.getSkipAd();
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path_dir", pDir);
		CoverFileResultListener resultListener = new CoverFileResultListener();
		ActionController.postFile(context, GetCoverByFile.class, params,
				resultListener);
	}

	class CoverFileResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			cover=(Cover) result.get("detail_by_file");
			showView();
		}

		@Override
		public void onFail(int statusCode) {
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	};
	/**
	 * Set only when a shown cover has view type "advert_0". Because it is set only inside the
	 * branch where cover is non-null, cover is non-null whenever setCoverAdvert sees it true.
	 */
	private boolean isAdvert;
	private void showView(){
		// All three tests must pass: a cover exists, Utils.isShowAd accepts its start and end
		// times, and its name is not "offline". Otherwise nothing is shown and no jump to home is
		// scheduled here.
		if (cover!=null&&Utils.isShowAd(cover.getStart_time(), cover.getEnd_time())&&!"offline".equals(cover.getName())) {
			act.setHaveAdv(true);
			act.setNews_link(cover.getNews_link());
			act.setRedirect_id( cover.getId());
			act.setCoverName(cover.getName());
			String imgPath = cover.getImage().getUrl();
			long showtimes=0;
			// Display time arrives in seconds, so "5" becomes 5000 ms. An unparsable or zero value
			// falls back to DELAY_LOAD_TIME. An empty value leaves 0, so the jump below runs as
			// soon as the looper reaches it.
			if (CheckUtils.isNoEmptyStr(cover.getShowtimes())) {
				try {
					showtimes=Long.parseLong(cover.getShowtimes())*1000;
				} catch (Exception e) {
					e.printStackTrace();
					showtimes=CoverPageActivity.DELAY_LOAD_TIME;
				}
				if (showtimes==0) {
					showtimes=CoverPageActivity.DELAY_LOAD_TIME;
				}
			}
			if (CheckUtils.isNoEmptyStr(imgPath)) {
				int sys_height = DeviceParameter.getStatusBarHeight(context);
				MLog.i("FFF sys_height=" + sys_height);
				MLog.i("FFF ScreenHeight()="+(int) DeviceParameter.getScreenHeight());
				
		        MLog.i("FFF getPhysicalHeight()="+DeviceParameter.getPhysicalHeight(context));
		        MLog.i("FFF getDisplayHeight()="+DeviceParameter.getDisplayHeight(context, 1));
		        MLog.i("FFF getWidth()="+cover.getImage().getWidth());
		        MLog.i("FFF getHeight()="+cover.getImage().getHeight());
				// The last argument is the image's width-to-height ratio; for example, 720 and
				// 1280 give 0.5625.
				ImageUtils.loadBitmapOnlyWifi(imgPath, mCoverView,false,0,Float.parseFloat(cover.getImage().getWidth())/Float.parseFloat(cover.getImage().getHeight()));
				Animation aa = new AlphaAnimation(0, 1);
				aa.setDuration(1500);
				mCoverView.startAnimation(aa);

				skipAd.setVisibility(View.VISIBLE);
				
				// Only covers of view type "advert_0" count as ads and get a VIEW record with the
				// current time in milliseconds.
				if ("advert_0".equals(cover.getView_type())) {
					isAdvert=true;
					StatisticUtils.setAdvertDb("AD", cover.getId(), cover.getName(), System.currentTimeMillis()+"", "VIEW", "1");
				}
			}
			
			// new Handler() binds to the calling thread's looper. The task goes home only if the
			// act's click flag is still unset, then sets it, so a later run of the same check does
			// nothing.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!act.isClickAdv()) {
						context.intoHomeActivity();
						act.setClickAdv(true);
					}
				}
			}, showtimes);
		}
	}
	public void setCoverAdvert() {
		if (isAdvert) {
			StatisticUtils.setAdvertDb("AD", cover.getId(), cover.getName(), System.currentTimeMillis()+"", "CLICK", "1");
		}
	}
}
