package com.zendarex.activity.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.entry.Paper;
import com.zendarex.entry.PaperItem;
import com.zendarex.entry.PaperPackageItem;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;

/**
 * The paper's list mode: for each page a header row with its label ("03版"), then one row for
 * each pair of articles that share a page row (Paper.packageItems; one article a row when a page
 * has none), each article shown by its first image. A tap opens the article.
 */
public class PaperListMergeAdapter extends BaseAdapter {

	private static final int TYPE_PAGE = 0;
	private static final int TYPE_ROW = 1;

	private FragmentActivity context;

	private PullToRefreshListView listView;

	private PaperFragment fragment;

	private LayoutInflater inflater;

	/** The rows: a String for a page header, a list of one or two PaperItem for an article row. */
	private ArrayList<Object> rows = new ArrayList<Object>();

	public PaperListMergeAdapter(FragmentActivity context, PullToRefreshListView listView,
			PaperFragment fragment) {
		this.context = context;
		this.listView = listView;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows the pages of an issue. */
	public void setData(ArrayList<Paper> data) {
		rows.clear();
		if (data != null) {
			for (Paper paper : data) {
				if (paper == null) {
					continue;
				}
				rows.add((paper.getPage_num() == null ? "" : paper.getPage_num()) + "版");
				if (CheckUtils.isNoEmptyList(paper.getPackageItems())) {
					for (PaperPackageItem packageItem : paper.getPackageItems()) {
						if (CheckUtils.isNoEmptyList(packageItem.getList())) {
							rows.add(packageItem.getList());
						}
					}
				} else if (CheckUtils.isNoEmptyList(paper.getItems())) {
					for (PaperItem item : paper.getItems()) {
						ArrayList<PaperItem> one = new ArrayList<PaperItem>();
						one.add(item);
						rows.add(one);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? TYPE_PAGE : TYPE_ROW;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof String) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.paper_list_page, parent, false);
			}
			TextView page = (TextView) convertView.findViewById(R.id.paper_list_page);
			page.setText((String) row);
			StyleManager.getInstance().setItemDividBackground(convertView);
			StyleManager.getInstance().setItemTitleTextColor(page);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_list_row, parent, false);
		}
		ArrayList<PaperItem> items = (ArrayList<PaperItem>) row;
		ImageView left = (ImageView) convertView.findViewById(R.id.paper_list_left);
		ImageView right = (ImageView) convertView.findViewById(R.id.paper_list_right);
		bindItem(left, items.get(0));
		if (items.size() > 1) {
			right.setVisibility(View.VISIBLE);
			bindItem(right, items.get(1));
		} else {
			right.setVisibility(View.GONE);
		}
		StyleManager.getInstance().setItemBackground(convertView);
		return convertView;
	}

	private void bindItem(ImageView view, final PaperItem item) {
		String url = CheckUtils.isNoEmptyList(item.getImage()) ? item.getImage().get(0) : null;
		ImageUtils.loadBitmapOnlyWifi(url, view, SettingManager.getWifiDownloadImage(context),
				R.drawable.pic_default_new);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The article opens as the paper's own type, so its detail is the one the offline
				// download stored.
				DetailsDispatcher.doJump(context, fragment.getCategoryid(), "1|" + item.getId(),
						fragment.getPaperType(), null, null);
			}
		});
	}
}
