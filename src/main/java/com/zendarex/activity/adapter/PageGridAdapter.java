package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grid of the paper's bottom dialog. Flag 0: the pages of the issue, one label each (key 0,
 * e.g. "03版"). Flag 1: the issue dates, keys date (yyyyMMdd), download state ("100" when the
 * issue is stored, a progress value while it downloads) and the date the download takes; each
 * date has a download button that hands the date as yyyy-MM-dd to the DownloadAction. The cell at
 * the selected id is highlighted.
 */
public class PageGridAdapter extends BaseAdapter {

	/** Starts the offline download of the issue of a date (yyyy-MM-dd) at a grid position. */
	public interface DownloadAction {
		public void startDownLoad(int position, String date);
	}

	/** The download state of a stored issue. */
	private static final String DOWNLOADED = "100";

	private Context context;

	private LayoutInflater inflater;

	private int flag;

	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	private String[] keys = new String[0];

	private int selectedPageId = -1;

	private DownloadAction action;

	public PageGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setItems(List<HashMap<String, String>> items) {
		this.items = items == null ? new ArrayList<HashMap<String, String>>() : items;
	}

	public void setKeys(String[] keys) {
		this.keys = keys == null ? new String[0] : keys;
	}

	public void setSelectedPageId(int selectedPageId) {
		this.selectedPageId = selectedPageId;
	}

	public void setAction(DownloadAction action) {
		this.action = action;
	}

	/** Shows a new download state for the date at pos. */
	public void setIconChange(int pos, String status) {
		if (flag == 1 && pos >= 0 && pos < items.size() && keys.length > 1) {
			items.get(pos).put(keys[1], status);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_grid_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.paper_grid_text);
			holder.download = (TextView) convertView.findViewById(R.id.paper_grid_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = items.get(position);
		String label = keys.length > 0 ? item.get(keys[0]) : null;
		if (flag == 1) {
			label = CommonUtils.getFormatDate(label, "yyyyMMdd", "yyyy-MM-dd");
		}
		holder.text.setText(label == null ? "" : label);
		boolean night = StyleManager.getInstance().isNightMode();
		int color;
		if (position == selectedPageId) {
			color = night ? R.color.night_red_p : R.color.tianjin_theme_008ad0;
		} else {
			color = night ? R.color.night_item_title_text_color : R.color.tianjin_text_777777;
		}
		holder.text.setTextColor(context.getResources().getColor(color));

		if (flag == 1) {
			holder.download.setVisibility(View.VISIBLE);
			bindDownload(holder.download, item, position);
		} else {
			holder.download.setVisibility(View.GONE);
			holder.download.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * A stored issue shows "downloaded", one that is downloading shows "downloading"; both are
	 * disabled. Any other date (no state, or a download that broke off with a negative code) gets
	 * the download button.
	 */
	private void bindDownload(TextView download, final HashMap<String, String> item, final int position) {
		String state = keys.length > 1 ? item.get(keys[1]) : null;
		if (DOWNLOADED.equals(state)) {
			download.setText(R.string.paper_downloaded);
			download.setEnabled(false);
			download.setOnClickListener(null);
		} else if (CheckUtils.isNoEmptyStr(state) && !state.startsWith("-")) {
			download.setText(R.string.paper_downloading);
			download.setEnabled(false);
			download.setOnClickListener(null);
		} else {
			download.setText(R.string.paper_download);
			download.setEnabled(true);
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action == null) {
						return;
					}
					String d = keys.length > 2 ? item.get(keys[2]) : item.get(keys[0]);
					// Shown as downloading at once, so a second tap starts no second download.
					if (keys.length > 1) {
						item.put(keys[1], "1");
					}
					notifyDataSetChanged();
					action.startDownLoad(position, CommonUtils.getFormatDate(d, "yyyyMMdd", "yyyy-MM-dd"));
				}
			});
		}
	}

	private static class ViewHolder {
		TextView text;
		TextView download;
	}
}
