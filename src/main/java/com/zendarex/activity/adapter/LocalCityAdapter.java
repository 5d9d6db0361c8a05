/*
 * Binds the city picker's rows from a CityEntry list. A row shows its initial header only when
 * SelectLocalCityActivity.initial gives a different value from the previous row's initial.
 */
package com.zendarex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.SelectLocalCityActivity;
import com.zendarex.entry.CityEntry;
import com.zendarex.manager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the local city picker: the city's name, under its initial when it is the first
 * city of that initial. The cities come sorted by initial.
 */
public class LocalCityAdapter extends BaseAdapter {

	private final SelectLocalCityActivity context;
	private List<CityEntry> list = new ArrayList<CityEntry>();

	public LocalCityAdapter(SelectLocalCityActivity context) {
		this.context = context;
	}

	public void setData(List<CityEntry> list) {
		// Does not notify; the list redraws when notifyDataSetChanged is next called.
		this.list = list == null ? new ArrayList<CityEntry>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_city_item, parent, false);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityEntry city = list.get(position);
		String initial = SelectLocalCityActivity.initial(city);
		// With initials A, A, B, rows 0 and 2 show the header and row 1 hides it.
		boolean first = position == 0 || !initial.equals(SelectLocalCityActivity.initial(list.get(position - 1)));
		holder.alpha.setVisibility(first ? View.VISIBLE : View.GONE);
		// The text is set even when the header is hidden, so a recycled row never keeps an old
		// letter.
		holder.alpha.setText(initial);
		holder.name.setText(city.getName());
		// Style is applied on every bind, so a recycled row takes on the current text colour and
		// background.
		StyleManager.getInstance().setItemTitleTextColor(holder.name);
		StyleManager.getInstance().setItemBackground(holder.name);
		return convertView;
	}

	static class ViewHolder {
		TextView alpha;
		TextView name;
	}
}
