package com.zendarex.activity.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain list adapters: holds the rows in mList (the list given to setData, not a
 * copy) and leaves the row view to getExView.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();

	/** Shows the given rows; null shows none. */
	public void setData(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	/** The row view of the given position, recycling convertView when it fits. */
	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
