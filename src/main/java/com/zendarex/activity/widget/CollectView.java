/*
 * Ties the button's look to whether its item's news id is in CollectManager. setData builds the
 * CollectionItem from a list row or an article and redraws. A tap sends the item through NetTask3
 * to collect or uncollect it, disabling the button until the callback, which rereads
 * CollectManager to judge whether the request took effect.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.activity.ui.DetailActivity;
import com.zendarex.entry.CollectionItem;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsDetail;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.CollectManager;
import com.zendarex.utils.CheckUtils;

/**
 * The collect (favourite) button of an article or row. It shows whether the item is in the
 * user's collection (CollectManager) and a tap collects it or takes it out through NetTask3
 * (tags 19 and 20, the favourites sync), then shows the new state and tells the screen's
 * DetailActivity.
 */
public class CollectView extends TextView implements View.OnClickListener {

	/**
	 * NetTask3 tags for the two requests; onClick chooses one from the state before the tap.
	 */
	private static final int TAG_COLLECT = 19;
	private static final int TAG_UNCOLLECT = 20;

	private CollectionItem item;
	private OnPreClickListener onPreClickListener;

	public CollectView(Context context) {
		this(context, null);
	}

	public CollectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		// With no item yet, the button starts in the not-collected state.
		showState();
	}

	/** The item is a list row. */
	public void setData(GroupData groupData) {
		// A null source leaves the earlier item and state as they were.
		if (groupData == null) {
			return;
		}
		item = newItem(groupData.getId(), groupData.getCategory_id(), groupData.getShort_title(),
				groupData.getType(), groupData.getNews_link());
		showState();
	}

	/** The item is an article. */
	public void setData(NewsDetail detail) {
		if (detail == null) {
			return;
		}
		item = newItem(detail.getId(), detail.getCategory_id(), detail.getTitle(),
				detail.getType(), detail.getNews_link());
		showState();
	}

	private static CollectionItem newItem(String id, String categoryId, String title, String type,
			String newsLink) {
		CollectionItem collectionItem = new CollectionItem();
		collectionItem.setNews_id(id);
		collectionItem.setNews_taget_id(categoryId);
		collectionItem.setNews_title(title);
		collectionItem.setNews_type(type);
		// An empty link is replaced by "1|" plus the id, e.g. id 42 gives "1|42".
		collectionItem.setNews_redirect_url(CheckUtils.isNoEmptyStr(newsLink) ? newsLink : "1|" + id);
		return collectionItem;
	}

	public void setOnPreClickListener(OnPreClickListener listener) {
		onPreClickListener = listener;
	}

	private boolean isCollected() {
		// With no item the button never counts as collected.
		return item != null && CollectManager.getInstance().query(item.getNews_id());
	}

	/** Selected and "已收藏" when collected, "收藏" otherwise. */
	private void showState() {
		boolean collected = isCollected();
		setSelected(collected);
		setText(collected ? R.string.newsdetail_collected : R.string.newsdetail_collect);
	}

	@Override
	public void onClick(View v) {
		if (item == null) {
			return;
		}
		if (onPreClickListener != null) {
			onPreClickListener.onPreClick(v);
		}
		// The state before the request, kept so the callback can tell whether the request changed
		// it.
		final boolean wasCollected = isCollected();
		item.setTime(String.valueOf(System.currentTimeMillis()));
		// Disabled until the callback, so a second tap cannot start another request while one is
		// running.
		setEnabled(false);
		new NetTask3(getContext(), wasCollected ? TAG_UNCOLLECT : TAG_COLLECT, new IBindData3() {
			@Override
			public void bindData(int tag, Object object) {
				setEnabled(true);
				showState();
				boolean collected = isCollected();
				int message;
				// An unchanged state counts as failure; a change shows the success or cancel text
				// according to the new state.
				if (collected == wasCollected) {
					message = R.string.newsdetail_collect_fail;
				} else {
					message = collected ? R.string.newsdetail_collect_success
							: R.string.newsdetail_collect_cancel;
				}
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				// The DetailActivity is told only when the state actually changed.
				if (collected != wasCollected && getContext() instanceof DetailActivity) {
					((DetailActivity) getContext()).notifyCollectFinish(collected);
				}
			}
		}).execute(item);
	}
}
