/*
 * Runs a three-page image guide in a ViewPager and, at the same time, loads the recommended-city
 * data into AppConstants.DATA from the network, falling back to bundled asset data if the request
 * fails or there is no network. Page changes update currentPage, which the fling handler uses to
 * let a swipe past the last page open HomeActivity and to step between pages. The onItemClick
 * flag, shared by the fling handler and the last page's button, makes sure HomeActivity is started
 * only once.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.controller.GuideCityController;
import com.zendarex.constants.AppConstants;
import com.zendarex.entry.GuideCityData;
import com.zendarex.entry.Result;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,GuideCityController.OnLoadGuideCityListner {

	private GestureDetector gestureDetector;
	private MyPagerAdapter mAdapter;

	private ViewGroup[] views;
	private LayoutInflater inflater;

	private ViewPager pager;
	public   List<Integer> bg;
	/**
	 * Index of the last page, set to bg.size() - 1 (2 for the three backgrounds).
	 */
	private  int count;
	private  int currentPage = 0;
	private  boolean onItemClick = false;
	private  ImageView cover_shaow;
	private  GuideCityController guideCityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initRequest();
		initViews();
		setListener();

	}

	/**
	 * 请求网络 获得推荐城市的数据
	 */
	private void initRequest() {
		guideCityController = new GuideCityController(this);
		// Uses the cached "citycode" preference, with "" when it is absent, as the code sent to
		// the controller.
		String cityCode = PreferenceNoClearUtils.getStringPreference(
				"citycode", "", this);
		String url  = "http://appapi.example/v2/gov/recommendcity?adcode="+cityCode;
		guideCityController.getData(36,cityCode, this);

	}

	/**
	 * 初始化图片和装图片的盒子
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this.getApplicationContext());

		bg = new ArrayList<Integer>();
		bg.add(R.drawable.guide_bg0);
		bg.add(R.drawable.guide_bg1);
		bg.add(R.drawable.guide_bg2);

		// Holds one prebuilt layout per page; instantiateItem reuses these rather than inflating
		// new ones.
		views = new ViewGroup[bg.size()];

		for (int i = 0; i < views.length; i++) {
            views[i] = (ViewGroup) inflater.inflate(R.layout.guide_item, null);
		}
		pager = (ViewPager) findViewById(R.id.guide);

		mAdapter = new MyPagerAdapter();
		pager.setAdapter(mAdapter);
		pager.setOffscreenPageLimit(1);
        count = bg.size() - 1;
	}

	/**
	 * 添加监听事件
	 */
    private void setListener() {

		pager.setOnPageChangeListener(this);

		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first and last pages forward touches to the gesture detector; on middle
				// pages returning false leaves swiping to the ViewPager.
				if (currentPage == 0 || currentPage == count) {
					return gestureDetector.onTouchEvent(event);
					}
				return false;
				}
		});

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null){
							return false;}
						int yDistance = (int) Math.abs(e1.getY() - e2.getY());
						// Signed: positive when the finger moves left. Example: start x 400, end x
						// 250 gives 150, which counts as a forward fling if the vertical move is
						// smaller.
						int xDistance  = (int) (e1 .getX() - e2.getX());
						int xDistanceABS = Math.abs(xDistance);
						if (xDistance > 100 && xDistanceABS > yDistance) {
							if (currentPage == count) {
                                if (!onItemClick) {
                                    onItemClick = true;
									Intent intent = new Intent(
									GuidePageActivity.this	.getApplicationContext(),
											HomeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(	R.anim.in_from_right,
											R.anim.out_to_left);
                                    finish();
								}
								} else {
								pager.setCurrentItem(currentPage + 1);
							}
							}else if (xDistance < -100 && xDistanceABS > yDistance) {
							// A backward fling on page 0 does not move but still reaches return
							// true, so the fling is consumed.
							if (currentPage != 0) {
								pager.setCurrentItem(currentPage - 1);
							}
						} else {
							// A fling of 100 px or less, or one that is more vertical than
							// horizontal, is not consumed.
							return false;
						}
						return true;
						}
				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		// The only place currentPage changes; the touch and fling logic depends on it.
		currentPage = pos;
	}

	@Override
	public void onSuccess(int tag, Object o, Result result, Object flag) {
		// A null result leaves AppConstants.DATA as it was.
		if(o != null){
			GuideCityData guideCityData = (GuideCityData) o ;
			AppConstants.DATA = guideCityData;
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, Result result) {
		// Falls back to the bundled asset data so AppConstants.DATA still gets data when the
		// request fails.
		GuideCityData guideCityData = guideCityController.getDataFormAssets().getData();
		AppConstants.DATA = guideCityData;
	}

	@Override
	public void onNetworkUnavailable(int tag) {
		GuideCityData guideCityData = guideCityController.getDataFormAssets().getData();
		AppConstants.DATA = guideCityData;
	}

	/**
	 * 内部Adapter
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bg.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Must remove the page view, because instantiateItem adds the same stored ViewGroup back
		 * again, and adding a view that already has a parent is an error.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			ViewGroup vp = (ViewGroup) arg2;
			ImageView image = (ImageView) vp.findViewById(R.id
					.image_view);
			// Clears the image view's drawable before the page is removed.
			image.setImageResource(0);

			((ViewPager) arg0).removeView(vp);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ViewGroup listView = views[position];
			RelativeLayout relativeLayout = (RelativeLayout) listView.findViewById(R.id.guide_item_layout);
			relativeLayout.setBackgroundResource(bg.get(position));
			ImageView goBtn = (ImageView) listView.findViewById(R.id.guide_btn);
			// Sets a new listener each time the page is created; the onItemClick check stops a
			// second HomeActivity launch if the fling handler already started one.
			goBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!onItemClick){
					Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
					onItemClick = true;
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					finish();
				}
			}
			});
			// The start button is shown only on the last page; INVISIBLE keeps its space on the
			// other pages.
			if(position == count){
				goBtn.setVisibility(View.VISIBLE);
			}else {
				goBtn.setVisibility(View.INVISIBLE);
			}
			((ViewGroup) container).addView(listView);
			return listView;
		}
	}


}
