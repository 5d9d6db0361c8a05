package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.usercenter.entry.Regions;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions to pick a home region from, in A-Z order. The first hotCitySize rows are hot
 * regions under a "热门地区" heading; each later row that starts a new initial letter shows that
 * letter as its heading.
 */
public class UserSortAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Regions> datas = new ArrayList<Regions>();
	private int hotCitySize;

	public UserSortAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<Regions> getDatas() {
		return datas;
	}

	public void setDatas(List<Regions> datas) {
		this.datas = datas == null ? new ArrayList<Regions>() : datas;
	}

	/** How many rows at the top are hot regions. */
	public void setHotCitySize(int hotCitySize) {
		this.hotCitySize = hotCitySize;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Regions getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_sort_item, parent, false);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.user_sort_item_alpha);
			holder.name = (TextView) convertView.findViewById(R.id.user_sort_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Regions region = datas.get(position);
		String heading = heading(position);
		if (heading == null) {
			holder.alpha.setVisibility(View.GONE);
		} else {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(heading);
		}
		holder.name.setText(region.getRegionName());
		StyleManager.getInstance().setItemBackground(convertView);
		StyleManager.getInstance().setItemTitleTextColor(holder.name);
		return convertView;
	}

	/** The heading above the row, or null when it continues the group of the row before. */
	private String heading(int position) {
		if (position < hotCitySize) {
			return position == 0 ? "热门地区" : null;
		}
		String alpha = initial(datas.get(position));
		if (position == hotCitySize) {
			return alpha;
		}
		return alpha.equals(initial(datas.get(position - 1))) ? null : alpha;
	}

	private static String initial(Regions region) {
		String code = region.getInitialCode();
		return CheckUtils.isEmptyStr(code) ? "#" : code.substring(0, 1).toUpperCase();
	}

	static class ViewHolder {
		TextView alpha;
		TextView name;
	}
}
