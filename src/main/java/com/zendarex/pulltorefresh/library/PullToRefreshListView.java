package com.zendarex.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;

/**
 * A ListView with a pull-down header (refresh from the start) and a load-more row at its end.
 * While the load-more row is shown (more pages exist), the end may be pulled (Mode PULL_FROM_END
 * or BOTH) and automatic loading is on, scrolling to within preLoadCount rows of the end starts a
 * refresh from the end by itself, so the next page loads without a pull. Over the list lie an empty-page image (the list's empty view) and a grey
 * mask (img_unsub), hidden until setSubVisibility shows it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Loads from the end since the last refresh from the start (counted by the list's owner). */
	public int addMoreTimes = 0;

	private boolean autoAddMore = true;
	private int preLoadCount = 1;
	/** Whether the load-more row stays shown at the end of the list (more pages exist). */
	private boolean addMoreShown = false;
	private View addMoreRow;
	private TextView addMoreText;
	private ImageView emptyImg;
	private ImageView img_unsub;
	private View customEmptyView;
	private AbsListView.OnScrollListener onScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = getRefreshableView();
		FrameLayout wrapper = getRefreshableViewWrapper();

		// The load-more row sits in a frame, so hiding the row leaves an empty footer.
		FrameLayout footer = new FrameLayout(context);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.ptr_add_more_padding);
		row.setPadding(padding, padding, padding, padding);
		row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		addMoreText = new TextView(context);
		addMoreText.setText("正在加载...");
		addMoreText.setPadding(padding, 0, 0, 0);
		row.addView(addMoreText);
		row.setVisibility(View.GONE);
		footer.addView(row);
		addMoreRow = row;
		listView.addFooterView(footer, null, false);

		emptyImg = new ImageView(context);
		emptyImg.setImageResource(R.drawable.ptr_empty_page);
		emptyImg.setVisibility(View.GONE);
		wrapper.addView(emptyImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		customEmptyView = emptyImg;
		listView.setEmptyView(emptyImg);

		img_unsub = new ImageView(context);
		img_unsub.setImageResource(R.drawable.ptr_unsub_mask);
		img_unsub.setScaleType(ImageView.ScaleType.FIT_XY);
		img_unsub.setVisibility(View.GONE);
		wrapper.addView(img_unsub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (autoAddMore && addMoreShown && getMode().permitsPullFromEnd() && !isRefreshing()
						&& hasItems()
						&& firstVisibleItem + visibleItemCount >= totalItemCount - preLoadCount) {
					startRefresh(Mode.PULL_FROM_END);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The layout's id belongs to this view, not to the list inside it.
		listView.setId(android.R.id.list);
		return listView;
	}

	private boolean hasItems() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		return adapter != null && !adapter.isEmpty();
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (!hasItems() || listView.getVisibility() != View.VISIBLE) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (!hasItems() || listView.getVisibility() != View.VISIBLE) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	@Override
	protected void onRefreshing(Mode fromEnd) {
		if (fromEnd == Mode.PULL_FROM_END) {
			addMoreRow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onReset() {
		addMoreRow.setVisibility(addMoreShown ? View.VISIBLE : View.GONE);
	}

	public ListView getListView() {
		return getRefreshableView();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Receives the list's scroll events (the component keeps its own listener on the list). */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	/** Replaces the empty view: it is laid over the list and shown while the list is empty. */
	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (customEmptyView != null && customEmptyView.getParent() == wrapper) {
			wrapper.removeView(customEmptyView);
		}
		customEmptyView = emptyView;
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	/** The empty view that lies over the list (the empty-page image unless replaced). */
	public View getCustomEmptyView() {
		return customEmptyView;
	}

	public ImageView getEmptyImg() {
		return emptyImg;
	}

	public ImageView getImg_unsub() {
		return img_unsub;
	}

	/** Shows or hides the grey mask over the list. */
	public void setSubVisibility(int visibility) {
		img_unsub.setVisibility(visibility);
	}

	/** Loads from the end start by themselves when the list nears its end (on by default). */
	public void setAutoAddMore(boolean autoAddMore) {
		this.autoAddMore = autoAddMore;
	}

	/** How many rows before the end the next page starts loading. */
	public void setPreLoadCount(int preLoadCount) {
		this.preLoadCount = preLoadCount;
	}

	/** Shows the load-more row at the end of the list: more pages exist, so they load by themselves. */
	public void showAddMoreView() {
		addMoreShown = true;
		addMoreRow.setVisibility(View.VISIBLE);
	}

	/** Hides the load-more row: no more pages, so nothing loads by itself (a pull still may). */
	public void hideAddMoreView() {
		addMoreShown = false;
		if (!isFooterShown()) {
			addMoreRow.setVisibility(View.GONE);
		}
	}

	/** Paints the header and the load-more row in the current day or night colours. */
	public void setStyle() {
		for (TextView text : getHeaderLayout().getTextViews()) {
			StyleManager.getInstance().setListFooterTextColor(text);
		}
		StyleManager.getInstance().setListFooterTextColor(addMoreText);
	}
}
