/*
 * Shows the comments on an ask as list rows. Each row has the author, a formatted time, the text
 * and its nested replies. When a comment has more than four replies, those after the fourth stay
 * hidden until a toggle under the row is tapped. The expanded state is kept per comment id in map,
 * so it survives view recycling. setComments must be called before rows are drawn, because getView
 * reads map for each comment id.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.Comment;
import com.zendarex.entry.CommentBlock;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提问详细界面评论适配器
 *
 */
public class AskCommentsAdapter extends BaseAdapter {
	ArrayList<CommentBlock> commentBlocks;
	private Context context;
	/**
	 * Comment id to expanded flag; entries are added as false by setComments and flipped by the
	 * toggle.
	 */
	private Map<String, Boolean> map;

	public AskCommentsAdapter(Context context) {
		this.context = context;
		map = new HashMap<String, Boolean>();
	}

	public ArrayList<CommentBlock> getComments() {
		return commentBlocks;
	}

	/**
	 * The list must not be null, or the loop throws; every block is reset to collapsed, and ids
	 * from earlier lists stay in the map.
	 */
	public void setComments(ArrayList<CommentBlock> askComments) {
		this.commentBlocks = askComments;
		for (CommentBlock comment : commentBlocks) {
			map.put(comment.getComment_id(), false);
		}
	}

	@Override
	public int getCount() {
		return commentBlocks != null ? commentBlocks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty or null list instead of throwing.
		return commentBlocks != null && commentBlocks.size() > 0 ? commentBlocks
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.commentdetailfeeditem, null);
			holder = new Viewholder();
			holder.mAnswer_from = (TextView) convertView
					.findViewById(R.id.answer_from);
			holder.mAnswer_time = (TextView) convertView
					.findViewById(R.id.answer_time);
			holder.mAnswer_content = (TextView) convertView
					.findViewById(R.id.answer_content);

			holder.content_lay = (LinearLayout) convertView
					.findViewById(R.id.content_lay);
			holder.show = (TextView) convertView.findViewById(R.id.show);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		CommentBlock commentBlock = commentBlocks.get(position);

		final String comment_id = commentBlock.getComment_id();
		holder.mAnswer_from.setText(commentBlock.getUser().getName());
		String time = commentBlock.getTime();
		// Times in yyyy-MM-dd HH:mm form are reformatted by TimeUtils.format.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String vString = time;
		// Any parse failure, including a null time, is caught, and the raw value is shown instead.
		try {
			long t = format.parse(time).getTime();
			vString = TimeUtils.format(t);
		} catch (Exception e) {
			// keep the raw time text when it cannot be parsed
		}
		holder.mAnswer_time.setText(vString);
		holder.mAnswer_content.setText(commentBlock.getContent());

		ArrayList<Comment> comments = commentBlock.getReply_comment();

		// Recycled rows still hold the replies of an earlier comment, so they are cleared, and the
		// toggle is hidden before rebuilding.
		holder.content_lay.removeAllViews();
		holder.show.setVisibility(View.GONE);
		if (CheckUtils.isNoEmptyList(comments)) {
			for (int i = 0; i < comments.size(); i++) {
				holder.content_lay.addView(getCommentView(comments.get(i), i,
						comment_id));
			}
			// The toggle appears only above four replies; 6 replies show indices 0 to 3 and hide 4
			// and 5 while collapsed.
			if (comments.size() > 4) {

				holder.show.setVisibility(View.VISIBLE);

				// The comment id must be in map from setComments, since unboxing a missing entry
				// would throw.
				if (map.get(comment_id))
					holder.show.setText("-----------");
				else
					holder.show.setText("+++");

				holder.show.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Flip the state, then redraw all rows so that getCommentView re-applies
						// visibility to the replies.
						map.put(comment_id, !map.get(comment_id));
						notifyDataSetChanged();
					}
				});

			}
		}

		return convertView;
	}

	/**
	 * Builds one reply view; any reply at index 4 or higher is hidden unless its parent comment is
	 * expanded.
	 */
	public View getCommentView(Comment comment, int i, String comment_id) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.commentschild, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView content = (TextView) view.findViewById(R.id.content);
		name.setText(comment.getUser().getName());
		content.setText(comment.getContent());
		if (i > 3) {

			if (map.get(comment_id))
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.GONE);

		}

		return view;
	}

	class Viewholder {
		private TextView mAnswer_content;
		private TextView mAnswer_from;
		private TextView mAnswer_time;
		private LinearLayout content_lay;
		private TextView show;
	}
}
