package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.DeviceParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor: the shown channels ("top") in a grid, and below them the hidden ones, the
 * classified channels and the local (publiccms) ones. Tapping a shown channel hides it into its
 * group; tapping a hidden one appends it to the shown channels. The last shown channel stays.
 */
public class TabGridView extends ScrollView {

	private static final int COLUMNS = 4;

	private List<TopChannel> topDatas = new ArrayList<TopChannel>();
	private List<TopChannel> classifyDatas = new ArrayList<TopChannel>();
	private List<TopChannel> localDatas = new ArrayList<TopChannel>();
	private boolean listChanged;

	private LinearLayout content;

	public TabGridView(Context context) {
		super(context);
		init(context);
	}

	public TabGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = DeviceParameter.dip2px(context, 8);
		content.setPadding(padding, padding, padding, padding);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTopDatas(List<TopChannel> datas) {
		topDatas = copy(datas);
		rebuild();
	}

	public void setClassifyDatas(List<TopChannel> datas) {
		classifyDatas = copy(datas);
		rebuild();
	}

	public void setLocalDatas(List<TopChannel> datas) {
		localDatas = copy(datas);
		rebuild();
	}

	public List<TopChannel> getTopDatas() {
		return topDatas;
	}

	public List<TopChannel> getClassifyDatas() {
		return classifyDatas;
	}

	public List<TopChannel> getLocalDatas() {
		return localDatas;
	}

	/** True once a channel has been moved. */
	public boolean isListChanged() {
		return listChanged;
	}

	private static List<TopChannel> copy(List<TopChannel> datas) {
		return datas == null ? new ArrayList<TopChannel>() : new ArrayList<TopChannel>(datas);
	}

	private void hide(TopChannel channel) {
		if (topDatas.size() <= 1) {
			return;
		}
		topDatas.remove(channel);
		channel.setVisible(false);
		if ("publiccms".equals(channel.getSys_type())) {
			localDatas.add(channel);
		} else {
			classifyDatas.add(channel);
		}
		listChanged = true;
		rebuild();
	}

	private void show(TopChannel channel) {
		classifyDatas.remove(channel);
		localDatas.remove(channel);
		channel.setVisible(true);
		topDatas.add(channel);
		listChanged = true;
		rebuild();
	}

	private void rebuild() {
		content.removeAllViews();
		addGroup(R.string.channel_selected_title, topDatas, true);
		addGroup(R.string.channel_classify_title, classifyDatas, false);
		addGroup(R.string.channel_local_title, localDatas, false);
	}

	private void addGroup(int titleId, List<TopChannel> channels, final boolean shown) {
		Context context = getContext();
		int margin = DeviceParameter.dip2px(context, 4);
		TextView title = new TextView(context);
		title.setText(titleId);
		title.setTextColor(getResources().getColor(R.color.uibase_description_text));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		title.setPadding(margin, margin * 3, margin, margin);
		content.addView(title);
		LinearLayout row = null;
		for (int i = 0; i < channels.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setWeightSum(COLUMNS);
				content.addView(row);
			}
			final TopChannel channel = channels.get(i);
			TextView item = new TextView(context);
			item.setText(channel.getName());
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			item.setTextColor(getResources().getColor(R.color.uibase_title_text));
			item.setBackgroundResource(shown ? R.drawable.channel_item_shown : R.drawable.channel_item_hidden);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shown) {
						hide(channel);
					} else {
						show(channel);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					DeviceParameter.dip2px(context, 36), 1);
			params.setMargins(margin, margin, margin, margin);
			row.addView(item, params);
		}
	}
}
