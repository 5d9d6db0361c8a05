/*
 * Wraps a plain ListView in PullToRefreshBase: the base builds the list through
 * createRefreshableView and asks isReadyForPullStart and isReadyForPullEnd whether a pull may
 * begin, which here defer to isFirstItemVisible and isLastItemVisible on that inner list. The
 * adapter and item clicks pass straight to the inner list.
 */
package com.zendarex.pulltorefresh.library_no_automatic_loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull past its first or last row (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Gives the inner list the platform id android.R.id.list, so lookups by that id find it.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
