/*
 * Shows a full-screen lead story that leaves on its own after a delay. onCreate posts a runnable
 * on the app-wide handler; the swipe listener, the "more" button and the timer all end up in
 * jumpToHomeActivity, which cancels the runnable and finishes with a direction-specific exit
 * animation. The three channel buttons instead open SecondNewsListActivity and cancel the timer,
 * which is posted again only when that screen returns RESULT_OK. The headline and image come from
 * the first item of the first group that SingleNewsController delivers.
 */
package com.zendarex.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.controller.SingleNewsController;
import com.zendarex.base.App;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Map;

public class HomeFirstActivity extends MActivity implements OnClickListener {

	/**
	 * Delay in milliseconds before the screen closes itself; used both at creation and when the
	 * channel list returns.
	 */
	private long delayTime = 8000;
	private ImageView mImg;
	private TextView mMore;
	private TextView mTitle;
	private LinearLayout mLay;
	private TextView mJinbao;
	private TextView mJinshi;
	private TextView mJinsheng;
	private TextView mYuqing;

	/**
	 * Must run before setListener, which dereferences these fields.
	 */
	private void bindViews() {
		mImg = (ImageView) findViewById(R.id.img);
		mMore = (TextView) findViewById(R.id.more);
		mTitle = (TextView) findViewById(R.id.title);
		mLay = (LinearLayout) findViewById(R.id.lay);
		mJinbao = (TextView) findViewById(R.id.jinbao);
		mJinshi = (TextView) findViewById(R.id.jinshi);
		mJinsheng = (TextView) findViewById(R.id.jinsheng);
		mYuqing = (TextView) findViewById(R.id.yuqing);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleView();
		bindViews();
		setListener();
		getData();
		// The runnable lives on the shared App handler, not on this activity, so each exit path
		// removes it explicitly.
		App.getInstance().myHandler.postDelayed(delayRunable, delayTime);
	}

	private void setListener() {

		mJinbao.setOnClickListener(this);
		mJinsheng.setOnClickListener(this);
		mJinshi.setOnClickListener(this);
		mYuqing.setOnClickListener(this);
		mMore.setOnClickListener(this);
		setOnSlideListener(onSlideListener);
	}

	/**
	 * Only onFinish acts; the other callbacks leave the screen unchanged. The "data" entry is cast
	 * to a list of NewsGroup, and both that list and its first group are checked before the first
	 * item is read.
	 */
	private void getData() {
		new SingleNewsController(this, new IResultListener() {
			@Override
			public void onStart() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Map<String, Object> result) {

				ArrayList<NewsGroup> newsList = (ArrayList<NewsGroup>) result
						.get("data");
				if (CheckUtils.isNoEmptyList(newsList)
						&& CheckUtils.isNoEmptyList(newsList.get(0).getGroup_data())) {
					// Both the outer list and the first group are checked for emptiness.
					GroupData data = newsList.get(0).getGroup_data().get(0);
					String title = data.getShort_title();
					// An empty string when the item has no images, so showView still receives a
					// non-null url.
					String imageUrl = "";
					if (CheckUtils.isNoEmptyList(data.getImage())) {
						imageUrl = data.getImage().get(0);
					}
					showView(imageUrl, title);
				}
			}

			@Override
			public void isHasMoreData(boolean hasMoreData) {
			}

			@Override
			public void onFail(int statusCode) {
			}
		}).getActStatus();
	}

	/**
	 * A null or empty title leaves the existing text; the image url is passed to ImageUtils even
	 * when it is empty.
	 */
	private void showView(String imageUrl, String title) {
		if (CheckUtils.isNoEmptyStr(title)) {
			mTitle.setText(title);

		}
		ImageUtils.loadBitmapOnlyWifi(imageUrl, mImg, false, 0);
	}

	/**
	 * Back is swallowed, so the screen can be left only through the timer, a swipe, "more" or a
	 * channel button.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.homefrist_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Each channel button fills a new TopChannel with a fixed category id, type, name and
		// sys_type, e.g. jinbao gives id "17", type "normal", sys_type "paper", titled "津报".
		TopChannel item = new TopChannel();
		String title = "";
		switch (v.getId()) {
		case R.id.more:
			jumpToHomeActivity(0, R.anim.out_to_left);
			break;
		case R.id.jinbao:
			item.setCategory_id("17");
			item.setCategory_type("normal");
			item.setName("版面");
			item.setSys_type("paper");
			title = "津报";
			jumoToSecondNewsListActivity(title, item);
			break;
		case R.id.jinshi:
			item.setCategory_id("7");
			item.setCategory_type("video");
			item.setName("影像");
			item.setSys_type("cms");
			title = "津视";
			jumoToSecondNewsListActivity(title, item);
			break;
		case R.id.jinsheng:
			item.setCategory_id("5");
			item.setCategory_type("audio");
			item.setName("播报");
			item.setSys_type("cms");
			title = "津声";
			jumoToSecondNewsListActivity(title, item);
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels the pending auto-close first so the timer cannot finish this screen while the
	 * channel list is open; request 5000 marks the return.
	 */
	private void jumoToSecondNewsListActivity(String title, TopChannel item) {
		App.getInstance().myHandler.removeCallbacks(delayRunable);
		Bundle bundle = new Bundle();
		bundle.putSerializable("type_topchannel", item);
		bundle.putString("type_title", title);
		Intent intent = new Intent(this, SecondNewsListActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 5000);
		overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
	}

	Runnable delayRunable = new Runnable() {

		@Override
		public void run() {
			jumpToHomeActivity(0, R.anim.left);
		}
	};

	/**
	 * enterAnim is 0 at every call site, so only the exit animation plays. Removing the callback
	 * keeps a still-pending run from calling finish a second time.
	 */
	private void jumpToHomeActivity(int enterAnim, int exitAnim) {
		App.getInstance().myHandler.removeCallbacks(delayRunable);
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return restarts the full delay; any other result leaves the timer
		// cancelled.
		if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
			App.getInstance().myHandler.postDelayed(delayRunable, delayTime);
		}
	}

	/**
	 * Each swipe direction closes the screen with the exit animation pointing the same way.
	 */
	OnSlideListener onSlideListener = new OnSlideListener() {

		@Override
		public void onUp() {
			jumpToHomeActivity(0, R.anim.out_to_up);
		}

		@Override
		public void onRight() {
			jumpToHomeActivity(0, R.anim.out_to_right);
		}

		@Override
		public void onLeft() {
			jumpToHomeActivity(0, R.anim.out_to_left);
		}

		@Override
		public void onDown() {
			jumpToHomeActivity(0, R.anim.out_to_down);
		}
	};
}
