package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendarex.activity.adapter.template.BaseTypeAudio8Template;
import com.zendarex.activity.adapter.template.BaseTypeFocusAskTemplate;
import com.zendarex.activity.adapter.template.BaseTypeHelp3Template;
import com.zendarex.activity.adapter.template.BaseTypeImg1Template;
import com.zendarex.activity.adapter.template.BaseTypeImgsTemplate;
import com.zendarex.activity.adapter.template.BaseTypeLiveAndInterViewTemplate;
import com.zendarex.activity.adapter.template.BaseTypeVideo4Template;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.sensor.AccelerateSensor;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Org;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a news list, one NewsGroup a row, each drawn by the template its content asks for:
 * <ul>
 * <li>group_style "focus_ask": the Q&A gallery header (BaseTypeFocusAskTemplate);</li>
 * <li>group_style "3" or type "audio": an audio row (BaseTypeAudio8Template);</li>
 * <li>type "video": a video row that plays in the list (BaseTypeVideo4Template);</li>
 * <li>type live or interview: BaseTypeLiveAndInterViewTemplate;</li>
 * <li>view_type starting with "help": a help topic (BaseTypeHelp3Template);</li>
 * <li>type img or picture with pictures: a picture set (BaseTypeImgsTemplate);</li>
 * <li>anything else: a news row (BaseTypeImg1Template).</li>
 * </ul>
 * The type and view_type are those of the group's first item.
 */
public class NewsSingleItemAdapter extends BaseAdapter {

	public static final String GROUP_STYLE_FOCUS_ASK = "focus_ask";
	public static final String GROUP_STYLE_AUDIO = "3";

	private static final int TYPE_IMG1 = 0;
	private static final int TYPE_IMGS = 1;
	private static final int TYPE_HELP3 = 2;
	private static final int TYPE_AUDIO8 = 3;
	private static final int TYPE_LIVE = 4;
	private static final int TYPE_FOCUS_ASK = 5;
	private static final int TYPE_VIDEO4 = 6;
	private static final int TYPE_COUNT = 7;

	private Context context;
	private LayoutInflater inflater;
	private BaseListFragment fragment;
	private ArrayList<NewsGroup> newsGroups = new ArrayList<NewsGroup>();
	/** The shake sensor of an audio list, kept while the list lives. */
	private AccelerateSensor accelerateSensor;

	public NewsSingleItemAdapter(Context context, PullToRefreshListView listView,
			BaseListFragment fragment) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	/** Replaces the rows (a null list empties the list). */
	public void setNewsGroups(ArrayList<NewsGroup> groups) {
		newsGroups = new ArrayList<NewsGroup>();
		if (groups != null) {
			newsGroups.addAll(groups);
		}
	}

	/** Appends the next page's rows. */
	public void addMoreData(List<NewsGroup> groups) {
		if (groups != null) {
			newsGroups.addAll(groups);
		}
	}

	/** The institution of the list; the fragment keeps it for the institution popup (getOrgs). */
	public void setOrgs(Org orgs) {
		if (fragment != null) {
			fragment.setOrgs(orgs);
		}
	}

	/** The id of the last item shown, which the next page continues after; "" for an empty list. */
	public String getMaxId() {
		for (int i = newsGroups.size() - 1; i >= 0; i--) {
			NewsGroup group = newsGroups.get(i);
			if (group != null && CheckUtils.isNoEmptyList(group.getGroup_data())) {
				List<GroupData> items = group.getGroup_data();
				GroupData last = items.get(items.size() - 1);
				if (last != null && last.getId() != null) {
					return last.getId();
				}
			}
		}
		return "";
	}

	public void setAccelerateSenor(AccelerateSensor accelerateSensor) {
		this.accelerateSensor = accelerateSensor;
	}

	@Override
	public int getCount() {
		return newsGroups.size();
	}

	@Override
	public NewsGroup getItem(int position) {
		return newsGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		NewsGroup group = getItem(position);
		if (group == null) {
			return TYPE_IMG1;
		}
		if (GROUP_STYLE_FOCUS_ASK.equals(group.getGroup_style())) {
			return TYPE_FOCUS_ASK;
		}
		GroupData first = CheckUtils.isNoEmptyList(group.getGroup_data()) ? group.getGroup_data().get(0)
				: null;
		if (first == null) {
			return TYPE_IMG1;
		}
		if (GROUP_STYLE_AUDIO.equals(group.getGroup_style()) || "audio".equals(first.getType())) {
			return TYPE_AUDIO8;
		}
		if ("video".equals(first.getType())) {
			return TYPE_VIDEO4;
		}
		if (StringUtils.contains(GroupData.ACTIVITY_LIVING, first.getType())) {
			return TYPE_LIVE;
		}
		if (first.getView_type() != null && first.getView_type().startsWith("help")) {
			return TYPE_HELP3;
		}
		if (StringUtils.contains(GroupData.ACTIVITY_IMG, first.getType())
				&& CheckUtils.isNoEmptyList(first.getImage())) {
			return TYPE_IMGS;
		}
		return TYPE_IMG1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsGroup group = getItem(position);
		boolean isOnlyWifi = App.isOnlyWifiForList;
		switch (getItemViewType(position)) {
		case TYPE_FOCUS_ASK:
			return BaseTypeFocusAskTemplate.getView(convertView, group, inflater, context, position,
					isOnlyWifi);
		case TYPE_AUDIO8:
			return BaseTypeAudio8Template.getView(convertView, group, inflater, context, position,
					isOnlyWifi);
		case TYPE_VIDEO4:
			return BaseTypeVideo4Template.getView(convertView, group, inflater, context, position,
					isOnlyWifi);
		case TYPE_LIVE:
			return BaseTypeLiveAndInterViewTemplate.getView(convertView, group, inflater, isOnlyWifi,
					context);
		case TYPE_HELP3:
			return BaseTypeHelp3Template.getView(convertView, group, inflater, isOnlyWifi, context);
		case TYPE_IMGS:
			return BaseTypeImgsTemplate.getView(convertView, group, inflater, isOnlyWifi, context);
		default:
			return BaseTypeImg1Template.getView(convertView, group, inflater, isOnlyWifi, context);
		}
	}
}
