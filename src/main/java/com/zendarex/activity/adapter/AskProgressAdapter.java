/*
 * Binds a list of Ask objects to ask_progress_item rows for a ListView. Each row's four TextViews
 * are looked up once and kept in a ViewHolder tag, so recycled rows skip findViewById. Text, reply
 * state and style are set again on every bind.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.Ask;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's own questions with their progress: title, the department asked, the time asked and
 * whether a reply has come.
 */
public class AskProgressAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Ask> askList = new ArrayList<Ask>();

	public AskProgressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Shows these questions; the list is kept, not copied. null shows none. */
	public void setAskList(List<Ask> askList) {
		this.askList = askList == null ? new ArrayList<Ask>() : askList;
	}

	/** The list shown; callers may add to it and then call notifyDataSetChanged. */
	public List<Ask> getAskList() {
		return askList;
	}

	@Override
	public int getCount() {
		return askList.size();
	}

	@Override
	public Ask getItem(int position) {
		return askList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ask_progress_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.ask_progress_title);
			holder.government = (TextView) convertView.findViewById(R.id.ask_progress_government);
			holder.time = (TextView) convertView.findViewById(R.id.ask_progress_time);
			holder.state = (TextView) convertView.findViewById(R.id.ask_progress_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ask ask = askList.get(position);
		holder.title.setText(ask.getTitle());
		holder.government.setText(ask.getGovernmentName());
		holder.time.setText(formatTime(ask.getQuestionTime()));
		// Any non-empty reply text counts as replied.
		boolean replied = CheckUtils.isNoEmptyStr(ask.getReplyContent());
		holder.state.setText(replied ? R.string.ask_progress_replied : R.string.ask_progress_waiting);
		// The selected state follows the reply state, so state-dependent drawables or colors in
		// the layout can mark replied rows.
		holder.state.setSelected(replied);
		// Styling runs on every bind, so a reused row takes the current style.
		StyleManager style = StyleManager.getInstance();
		style.setItemBackground(convertView);
		style.setItemTitleTextColor(holder.title);
		style.setItemDescriptionTextColor(holder.government);
		style.setItemDateTextColor(holder.time);
		return convertView;
	}

	/** Milliseconds as text to "yyyy-MM-dd HH:mm"; other text is shown as it is. */
	private static String formatTime(String millis) {
		// Only plain digit strings are parsed; null, empty, signed or mixed text is returned
		// unchanged.
		if (CheckUtils.isEmptyStr(millis) || !millis.matches("\\d+")) {
			return millis;
		}
		// The format uses the device's default time zone, so "0" becomes 1970-01-01 08:00 on a
		// UTC+8 device and 1970-01-01 00:00 on UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * Holds the row's views so that getView can rebind without searching the layout again.
	 */
	static class ViewHolder {
		TextView title;
		TextView government;
		TextView time;
		TextView state;
	}
}
