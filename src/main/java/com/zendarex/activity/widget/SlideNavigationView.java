package com.zendarex.activity.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;

import java.util.List;

/**
 * The home screen's channel strip: one tab per channel in a horizontal scroller, kept in step
 * with a ViewPager. Tapping a tab turns the pager to its page; the pager's callbacks are passed on
 * to the PageChangeListener after the strip has moved.
 */
public class SlideNavigationView extends FrameLayout implements ViewPager.OnPageChangeListener {

	/** Told about the pager's page changes. */
	public interface PageChangeListener {
		void pageSelected(int position);

		void pageScrolled(int position, float offset, int positionOffset);

		void pageScrollStateChanged(int scrollState);
	}

	private CustomHorizontalScrollView scrollView;
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private PageChangeListener listener;

	public SlideNavigationView(Context context) {
		super(context);
		initLayout(context);
	}

	public SlideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public SlideNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context) {
		scrollView = new CustomHorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds one tab per channel and selects the tab at index. */
	public void setDatas(List<TopChannel> datas, int index) {
		tabLayout.removeAllViews();
		if (CheckUtils.isNoEmptyList(datas)) {
			int padding = DeviceParameter.dip2px(getContext(), 12);
			for (int i = 0; i < datas.size(); i++) {
				TopChannel channel = datas.get(i);
				TextView tab = new TextView(getContext());
				tab.setGravity(Gravity.CENTER);
				tab.setPadding(padding, 0, padding, 0);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tab.setText(CheckUtils.isNoEmptyStr(channel.getAlias_name()) ? channel.getAlias_name()
						: channel.getName());
				final int position = i;
				tab.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (viewPager != null) {
							viewPager.setCurrentItem(position);
						}
					}
				});
				tabLayout.addView(tab, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
		setStyle(index);
		scrollView.scrollTo(0, 0);
	}

	/** Selects the tab of the page and scrolls it into the middle of the strip. */
	public void changeTab(int position) {
		if (position < 0 || position >= tabLayout.getChildCount()) {
			return;
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		final View tab = tabLayout.getChildAt(position);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	/** Paints the tabs in the current day or night colours and selects the tab at position. */
	public void setStyle(int position) {
		ColorStateList colors = CommonUtils.getTextColor(StyleManager.getInstance().isNightMode()
				? R.color.slide_nav_text_night : R.color.slide_nav_text);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(colors);
		}
		changeTab(position);
	}

	public void setListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public PageChangeListener getListener() {
		return listener;
	}

	/**
	 * Follows the pager, which must already have its adapter; the pager held before stops being
	 * followed.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager == viewPager) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance");
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.pageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		changeTab(position);
		if (listener != null) {
			listener.pageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.pageScrollStateChanged(state);
		}
	}
}
