package com.zendarex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.entry.CommentBlock;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The interview tab's list: a group of hot comments (shown while there are any) above the group
 * of latest comments. The hot list is replaced as a whole; newer latest comments come in at the
 * top, an empty list clears them, and older pages are appended. After each change the callback
 * is told the group count, so the fragment can expand every group.
 */
public class LiveInterviewAdapter extends BaseExpandableListAdapter {

	public interface ExpandCallBack {
		void expand(int count);
	}

	private final LayoutInflater inflater;
	private final LiveRoomAdapter.ItemBinder binder;
	private final ArrayList<CommentBlock> hotList = new ArrayList<CommentBlock>();
	private final ArrayList<CommentBlock> chatList = new ArrayList<CommentBlock>();
	private ExpandCallBack callBack;

	public LiveInterviewAdapter(LiveRoomActivity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.binder = new LiveRoomAdapter.ItemBinder(activity, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	public void setCallBack(ExpandCallBack callBack) {
		this.callBack = callBack;
	}

	/** The id of the newest latest comment; "" when there is none. */
	public String getSinceId() {
		return chatList.isEmpty() ? "" : chatList.get(0).getComment_id();
	}

	/** The id of the oldest latest comment; "" when there is none. */
	public String getMaxId() {
		return chatList.isEmpty() ? "" : chatList.get(chatList.size() - 1).getComment_id();
	}

	public void setHotList(List<CommentBlock> list) {
		hotList.clear();
		if (list != null) {
			hotList.addAll(list);
		}
		changed();
	}

	/** Newer latest comments go to the top; an empty or null list clears the group. */
	public void setChatList(List<CommentBlock> list) {
		if (CheckUtils.isEmptyList(list)) {
			chatList.clear();
		} else {
			chatList.addAll(0, withoutShown(list));
		}
		changed();
	}

	/** Appends an older page of latest comments. */
	public void addMoreList(List<CommentBlock> list) {
		chatList.addAll(withoutShown(list));
		changed();
	}

	private ArrayList<CommentBlock> withoutShown(List<CommentBlock> blocks) {
		HashSet<String> shown = new HashSet<String>();
		for (CommentBlock block : chatList) {
			shown.add(block.getComment_id());
		}
		ArrayList<CommentBlock> result = new ArrayList<CommentBlock>();
		if (blocks != null) {
			for (CommentBlock block : blocks) {
				if (block != null && shown.add(block.getComment_id())) {
					result.add(block);
				}
			}
		}
		return result;
	}

	private void changed() {
		notifyDataSetChanged();
		if (callBack != null) {
			callBack.expand(getGroupCount());
		}
	}

	private List<CommentBlock> group(int groupPosition) {
		return !hotList.isEmpty() && groupPosition == 0 ? hotList : chatList;
	}

	@Override
	public int getGroupCount() {
		return hotList.isEmpty() ? 1 : 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).size();
	}

	@Override
	public List<CommentBlock> getGroup(int groupPosition) {
		return group(groupPosition);
	}

	@Override
	public CommentBlock getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView title = convertView instanceof TextView ? (TextView) convertView
				: (TextView) inflater.inflate(R.layout.live_interview_group, parent, false);
		title.setText(group(groupPosition) == hotList ? R.string.live_group_hot
				: R.string.live_group_chat);
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return binder.getView(convertView, parent, getChild(groupPosition, childPosition), false,
				true);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
