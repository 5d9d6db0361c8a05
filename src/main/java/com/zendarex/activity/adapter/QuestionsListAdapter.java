/*
 * Lists Ask items, each row showing the title, the question time formatted by TimeUtils and, only
 * when showReplyState was set at construction, a label saying whether a reply has come. setData
 * keeps the caller's list by reference and does not notify, so the caller calls
 * notifyDataSetChanged after setData or after adding to the list returned by getData. Rows keep
 * their three TextViews in a ViewHolder stored in the view's tag.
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
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * The questions of one government (old API): title, time of asking and, when showReplyState is
 * set, whether a reply has come.
 */
public class QuestionsListAdapter extends BaseAdapter {

	private Context context;
	private boolean showReplyState;
	private ArrayList<Ask> data = new ArrayList<Ask>();

	public QuestionsListAdapter(Context context, boolean showReplyState) {
		this.context = context;
		this.showReplyState = showReplyState;
	}

	/** Keeps the list itself; null empties the adapter. */
	public void setData(ArrayList<Ask> data) {
		// No notifyDataSetChanged here: the list on screen changes only after the caller notifies.
		this.data = data == null ? new ArrayList<Ask>() : data;
	}

	/** The live list: callers may add to it, then call notifyDataSetChanged. */
	public ArrayList<Ask> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Ask getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its views once and stores them in the tag; a recycled row reads them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.questions_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.question_item_time);
			holder.state = (TextView) convertView.findViewById(R.id.question_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ask ask = getItem(position);
		holder.title.setText(ask.getTitle());
		holder.time.setText(TimeUtils.formatCommentTime(ask.getQuestionTime()));
		if (showReplyState) {
			holder.state.setVisibility(View.VISIBLE);
			// An ask counts as replied when its reply content is a non-empty string. The enabled
			// state follows the same flag, so any styling the layout ties to enabled matches the
			// label.
			boolean replied = CheckUtils.isNoEmptyStr(ask.getReplyContent());
			holder.state.setText(replied ? R.string.ask_replied : R.string.ask_not_replied);
			holder.state.setEnabled(replied);
		} else {
			// The flag is fixed for the adapter's life, so every row hides its state view the same
			// way.
			holder.state.setVisibility(View.GONE);
		}
		StyleManager.getInstance().setItemTitleTextColor(holder.title);
		StyleManager.getInstance().setItemDateTextColor(holder.time);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		TextView state;
	}
}
