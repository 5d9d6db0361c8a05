package com.zendarex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.entry.Comment;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.manager.praise.PraiseDataUtils;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The comments of one room list (feed, chat, hot or rank), in the server's order, newest at the
 * top. Newer comments come in at the top (addNewList) and older pages at the bottom
 * (addMoreList); a comment already shown is not added twice. The batch the latest addNewList
 * brought is marked new until cleanTopList. Rows of a rank list offer no reply and no like.
 */
public class LiveRoomAdapter extends BaseAdapter {

	private final ArrayList<CommentBlock> list = new ArrayList<CommentBlock>();
	/** Ids of the comments of the latest addNewList. */
	private final HashSet<String> topIds = new HashSet<String>();
	private final ItemBinder binder;
	/** The list's live_type: "5" and "6" are the rank lists. */
	private final String type;

	public LiveRoomAdapter(LiveRoomActivity activity, String type) {
		this.type = type;
		this.binder = new ItemBinder(activity, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/** The id of the newest comment shown, from which newer ones are asked; "" when empty. */
	public String getSinceId() {
		for (CommentBlock block : list) {
			if (block != null && CheckUtils.isNoEmptyStr(block.getComment_id())) {
				return block.getComment_id();
			}
		}
		return "";
	}

	/** The id of the oldest comment shown, after which the next page is asked; "" when empty. */
	public String getMaxId() {
		for (int i = list.size() - 1; i >= 0; i--) {
			CommentBlock block = list.get(i);
			if (block != null && CheckUtils.isNoEmptyStr(block.getComment_id())) {
				return block.getComment_id();
			}
		}
		return "";
	}

	public ArrayList<CommentBlock> getList() {
		return list;
	}

	/**
	 * Puts newer comments at the top, in the order given, and marks them as the new batch when
	 * the list already held comments.
	 */
	public void addNewList(List<CommentBlock> newList) {
		ArrayList<CommentBlock> added = withoutShown(newList);
		if (added.isEmpty()) {
			return;
		}
		// The first load of an empty list is no new batch.
		boolean wasEmpty = list.isEmpty();
		topIds.clear();
		if (!wasEmpty) {
			for (CommentBlock block : added) {
				topIds.add(block.getComment_id());
			}
		}
		list.addAll(0, added);
		notifyDataSetChanged();
	}

	/** Appends an older page. */
	public void addMoreList(List<CommentBlock> moreList) {
		ArrayList<CommentBlock> added = withoutShown(moreList);
		if (added.isEmpty()) {
			return;
		}
		list.addAll(added);
		notifyDataSetChanged();
	}

	public void cleanList() {
		list.clear();
		topIds.clear();
	}

	/** Ends the new mark of the latest batch. */
	public void cleanTopList() {
		if (!topIds.isEmpty()) {
			topIds.clear();
			notifyDataSetChanged();
		}
	}

	private ArrayList<CommentBlock> withoutShown(List<CommentBlock> blocks) {
		HashSet<String> shown = new HashSet<String>();
		for (CommentBlock block : list) {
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

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentBlock getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentBlock block = getItem(position);
		boolean isRank = "5".equals(type) || "6".equals(type);
		return binder.getView(convertView, parent, block, topIds.contains(block.getComment_id()),
				!isRank);
	}

	/**
	 * Draws a comment row (layout live_room_item) for the room's lists. Reply opens the room's
	 * comment editor on the comment; like goes through the room once per comment and device,
	 * and a like on its way is not sent again.
	 */
	static class ItemBinder {

		private final LiveRoomActivity activity;
		private final LayoutInflater inflater;
		/** Redraws the owning list after a like. */
		private final Runnable onLiked;
		private final HashSet<String> praising = new HashSet<String>();

		ItemBinder(LiveRoomActivity activity, Runnable onLiked) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(activity);
			this.onLiked = onLiked;
		}

		View getView(View convertView, ViewGroup parent, final CommentBlock block, boolean isNew,
				boolean canAct) {
			ViewHolder holder;
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.live_room_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			final Comment.User user = block.getUser();
			holder.name.setText(user != null ? user.getName() : "");
			int role = user != null ? roleText(user.getType()) : 0;
			if (role != 0) {
				holder.role.setText(role);
				holder.role.setVisibility(View.VISIBLE);
			} else {
				holder.role.setVisibility(View.GONE);
			}
			holder.isNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
			setTime(holder.time, block.getTime());
			holder.content.setText(block.getContent());

			ArrayList<Comment> replies = block.getReply_comment();
			if (CheckUtils.isNoEmptyList(replies) && replies.get(0) != null) {
				Comment quoted = replies.get(0);
				String quotedName = quoted.getUser() != null ? quoted.getUser().getName() : "";
				holder.quote.setText(activity.getString(R.string.live_reply_quote, quotedName,
						quoted.getContent()));
				holder.quote.setVisibility(View.VISIBLE);
			} else {
				holder.quote.setVisibility(View.GONE);
			}

			if (!canAct) {
				holder.reply.setVisibility(View.GONE);
				holder.praise.setVisibility(View.GONE);
				return convertView;
			}
			holder.reply.setVisibility(View.VISIBLE);
			holder.praise.setVisibility(View.VISIBLE);
			holder.reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.comment(block.getComment_id(), block.getComment_id(),
							user != null ? user.getId() : "", user != null ? user.getName() : "");
				}
			});
			final String stored = PraiseDataUtils.getPraiseCommentNum(block.getComment_id());
			boolean isPraised = stored != null;
			holder.praise.setText(activity.getString(R.string.live_praise_count,
					shownLikes(block.getLike_num(), stored)));
			holder.praise.setSelected(isPraised);
			holder.praise.setTextColor(activity.getResources().getColor(
					isPraised ? R.color.live_praised : R.color.live_item_minor));
			holder.praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praise(block);
				}
			});
			return convertView;
		}

		private void praise(final CommentBlock block) {
			final String id = block.getComment_id();
			if (PraiseDataUtils.getPraiseCommentNum(id) != null || !praising.add(id)) {
				return;
			}
			activity.praise(id, block.getLike_num(), true, new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object data, Result result, Object addData) {
					praising.remove(id);
					block.setLike_num(plusOne(block.getLike_num()));
					onLiked.run();
				}

				@Override
				public void onFailure(int tag, Throwable error, Result result) {
					praising.remove(id);
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					praising.remove(id);
				}
			});
		}

		private static int roleText(String type) {
			if (LiveDataUtils.HOST.equals(type)) {
				return R.string.live_role_host;
			} else if (LiveDataUtils.GUEST.equals(type)) {
				return R.string.live_role_guest;
			} else if (LiveDataUtils.ADMIN.equals(type)) {
				return R.string.live_role_admin;
			}
			return 0;
		}

		/** A time in epoch milliseconds as the room shows it; other text as it is. */
		private static void setTime(TextView tvTime, String time) {
			try {
				LiveDataUtils.setFormatTime(tvTime, Long.parseLong(time));
			} catch (NumberFormatException e) {
				tvTime.setText(time);
			}
		}

		/** The server's count, or the one recorded with this device's like when that is larger. */
		private static String shownLikes(String likeNum, String stored) {
			int server = toInt(likeNum);
			int own = toInt(stored);
			return String.valueOf(Math.max(server, own));
		}

		private static String plusOne(String likeNum) {
			return String.valueOf(toInt(likeNum) + 1);
		}

		private static int toInt(String text) {
			try {
				return text == null ? 0 : Integer.parseInt(text.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	static class ViewHolder {
		final TextView name;
		final TextView role;
		final TextView isNew;
		final TextView time;
		final TextView content;
		final TextView quote;
		final TextView reply;
		final TextView praise;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.live_item_name);
			role = (TextView) view.findViewById(R.id.live_item_role);
			isNew = (TextView) view.findViewById(R.id.live_item_new);
			time = (TextView) view.findViewById(R.id.live_item_time);
			content = (TextView) view.findViewById(R.id.live_item_content);
			quote = (TextView) view.findViewById(R.id.live_item_quote);
			reply = (TextView) view.findViewById(R.id.live_item_reply);
			praise = (TextView) view.findViewById(R.id.live_item_praise);
		}
	}
}
