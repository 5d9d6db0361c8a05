/*
 * Shows a horizontal strip of tab items driven by a ViewPager, plus a header title and image for
 * the selected channel. setDatas stores the channel list and rebuilds one fixed-width item per
 * entry. After that, each page selection calls changeTab, which scrolls the strip so the chosen
 * item stays visible, marks it selected and refreshes the header. scrollX mirrors the strip's
 * horizontal offset and is updated both by the scroll listener and by changeTab itself. ViewPager
 * events are also forwarded to an optional PageChangeListener.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;

import java.util.List;

public class SlideNavigationTitleView extends FrameLayout implements
		ViewPager.OnPageChangeListener {
	private LinearLayout columnContentLayout;
	/**
	 * Index of the selected item; changeTab compares it with the new position to tell whether the
	 * move is forward or backward.
	 */
	private int columnSelectIndex;
	/**
	 * Divisor for item width, so eight items exactly span columnContentLayout_witdh.
	 */
	private int minCount = 8;
	private Context context;
	private ViewPager viewPager;
	private CustomHorizontalScrollView customScrollView;
	private SlideNavigationView.PageChangeListener listener;
	/**
	 * Horizontal scroll offset of the strip in pixels, compared against item edges to decide
	 * whether to scroll.
	 */
	private int scrollX = 0;
	private List<TopChannel> datas;

	private int columnContentLayout_witdh;
	private TextView mTitle;
	private ImageView mImg;

	public SlideNavigationTitleView(Context context) {
		super(context);
		this.context = context;
		initLayout();

	}

	public SlideNavigationTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();

	}

	public SlideNavigationTitleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.newstab_layout, null);
		mTitle = (TextView) view.findViewById(R.id.title);
		mImg = (ImageView) view.findViewById(R.id.img);
		columnContentLayout = (LinearLayout) view.findViewById(R.id.tab_lay);
		columnContentLayout_witdh = context.getResources()
				.getDimensionPixelSize(R.dimen.slidenav_w);
		customScrollView = (CustomHorizontalScrollView) view
				.findViewById(R.id.hosv);
		customScrollView.setEnabled(false);
		customScrollView
				.setOnScrollListener(new CustomHorizontalScrollView.OnScrollListener() {
					@Override
					public void onScrollToRight() {

					}

					@Override
					public void onScrollToLeft() {

					}

					@Override
					public void onScrollStoped() {

					}

					@Override
					public void onScroll(int scroll) {
						// Keeps scrollX in step with user or animated scrolling so changeTab sees
						// the current visible window.
						scrollX = scroll;
					}
				});
		addView(view);
	}

	/**
	 * 获取栏目的条数
	 * 
	 * @return
	 */
	private int getCount() {
		// Stays 0 unless CheckUtils.isNoEmptyList accepts datas, so a null list gives an empty
		// strip.
		int count = 0;
		if (CheckUtils.isNoEmptyList(datas)) {
			count = datas.size();
		}
		return count;
	}

	/**
	 * 初始化栏目内容
	 */
	private void layoutByData(int index) {
		columnSelectIndex = index;
		columnContentLayout.removeAllViews();
		int len = getCount();
		if (len != 0) {
			// Integer division: a width of 805 px gives 100 px items, and the remaining 5 px are
			// left unused.
			int mItemWidth = columnContentLayout_witdh / minCount;
			// Reads datas at columnSelectIndex, so the index passed to setDatas must lie inside
			// the list.
			setCurrentTitleAndImg();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.MATCH_PARENT);
			for (int i = 0; i < len; i++) {
				View view = getItemView(i);
				columnContentLayout.addView(view, i, params);
			}
			// Resets the strip to its start even when the selected index is not 0; scrollX follows
			// through the scroll listener.
			customScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 更新titleview
	 * 
	 * @param position
	 */
	public void changeTab(int position) {

		int size = columnContentLayout.getChildCount();
		// position must be below the child count, or tabView is null and the calls below fail.
		View tabView = columnContentLayout.getChildAt(position);

		measureView(tabView);
		// Forward move whose item sticks out past the right edge. Example: right 900, scrollX 100,
		// width 720 gives 800 > 720, so the strip scrolls. The last item is aligned flush right
		// (offset 900-720-100 = 80); any other item scrolls by one item width.
		if (columnSelectIndex < position
				&& tabView.getRight() - scrollX > customScrollView.getWidth()) {
			if (position == columnContentLayout.getChildCount() - 1) {
				int offsetX = tabView.getRight() - customScrollView.getWidth()
						- scrollX;
				customScrollView.smoothScrollBy(offsetX, 0);
				// scrollX is advanced to the target at once because smoothScrollBy animates, so a
				// quick following call already sees the new offset.
				scrollX += offsetX;
			} else {
				int offsetX = tabView.getMeasuredWidth();
				customScrollView.smoothScrollBy(offsetX, 0);
				scrollX += offsetX;
			}
		} else if (columnSelectIndex > position
				&& tabView.getLeft() < scrollX) {
			// Backward move whose item starts left of the visible window: item 0 returns the strip
			// to 0, and any other item scrolls back one item width.
			if (position == 0) {
				int offsetX = -scrollX;
				customScrollView.smoothScrollBy(offsetX, 0);
				scrollX += offsetX;
			} else {
				int offsetX = -tabView.getMeasuredWidth();
				customScrollView.smoothScrollBy(offsetX, 0);
				scrollX += offsetX;
			}
		}
		columnSelectIndex = position;
		// Only the new position ends up selected; all other items are cleared.
		for (int i = 0; i < size; i++) {
			View checkView = columnContentLayout.getChildAt(i);
			boolean isCheck = i == position;
			checkView.setSelected(isCheck);

		}

		for (int i = 0; i < size; i++) {
			columnContentLayout.getChildAt(i);
		}
		setCurrentTitleAndImg();

	}

	/**
	 * 生成每个条目
	 * 
	 * @param intdex
	 * @return
	 */
	private View getItemView(int intdex) {
		// Only the initially selected item's background is pre-selected here; later selection
		// changes go through changeTab.
		View item = LayoutInflater.from(context)
				.inflate(R.layout.tabitem, null);
		View bg_view = item.findViewById(R.id.bg_view);
		bg_view.setBackgroundResource(R.drawable.tabitembg);
		if (columnSelectIndex == intdex) {
			bg_view.setSelected(true);
		}
		return item;
	}

	public void setListener(SlideNavigationView.PageChangeListener listener) {
		this.listener = listener;
	}

	public SlideNavigationView.PageChangeListener getListener() {
		return this.listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Setting the same pager again does nothing. A new pager must already have an adapter, or
		// IllegalStateException is thrown before any state changes.
		if (this.viewPager != viewPager) {
			if (this.viewPager != null) {
				this.viewPager.setOnPageChangeListener(null);
			}
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance");
			}
			this.viewPager = viewPager;
			this.viewPager.setOffscreenPageLimit(1);
			if (viewPager != null) {
				viewPager.setOnPageChangeListener(this);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (listener != null) {
			this.listener.pageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			this.listener.pageScrollStateChanged(state);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// The strip is updated before the listener is told, so listeners see the new selection
		// already shown.
		changeTab(position);
		if (listener != null) {
			this.listener.pageSelected(position);
		}

	}

	/**
	 * Index 0 hides the title; other indexes show the channel name. An empty avatar falls back to
	 * the title_logo resource. The empty-list branch hides mImg, and the code here never makes it
	 * visible again.
	 */
	private void setCurrentTitleAndImg() {
		// /设置title
		if (CheckUtils.isNoEmptyList(datas)) {
			if (columnSelectIndex == 0) {
				mTitle.setText("");
				mTitle.setVisibility(View.GONE);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(datas.get(columnSelectIndex).getName());
			}

			String img_url = datas.get(columnSelectIndex).getAvatar();
			if (CheckUtils.isEmptyStr(img_url)) {
				mImg.setImageResource(R.drawable.title_logo);
			} else {
				ImageUtils.loadBitmapOnlyWifi(img_url, mImg, false, 0);
			}
		} else {
			mTitle.setText("");
			mImg.setVisibility(View.GONE);
		}

	}

	/**
	 * data数据填充完成
	 * 
	 * @param datas
	 * @param index
	 */
	public void setDatas(List<TopChannel> datas, int index) {
		this.datas = datas;
		MLog.list("Channerl:datas", datas);
		layoutByData(index);
	}

	/**
	 * 将view进行测量,初次会出现left=0，right=0的情况
	 * 
	 * @param child
	 */
	public void measureView(View child) {
		// Measures an item before layout so getMeasuredWidth is usable. A tab item's width is
		// mItemWidth, so getChildMeasureSpec(0, 0, 100) yields EXACTLY 100. Its MATCH_PARENT
		// height is not positive, so the height is measured UNSPECIFIED.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
