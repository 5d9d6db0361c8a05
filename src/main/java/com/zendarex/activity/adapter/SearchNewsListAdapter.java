/*
 * Shows GroupData found by a search. setData replaces the rows with a copy of the given list and
 * addData appends the next page; both notify the list. getView sets the title, comment count and
 * first picture, and wires a tap to DetailsDispatcher. It then hands audio items to bindAudio,
 * which resets a recycled SearchAudio control, attaches a listener for the current item and, when
 * the shared DDAudioManager is playing that item, shows it as playing again.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.listener.OnSearchAidioCheckedChangeListener;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.activity.widget.SearchAudio;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The news found by a search (also a subject's news): title, first picture and comment count;
 * an audio item also gets a play control with its length. A tap opens the item through
 * DetailsDispatcher.
 */
public class SearchNewsListAdapter extends BaseAdapter {

	private Context context;
	private List<GroupData> items = new ArrayList<GroupData>();

	public SearchNewsListAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the rows (a new search). */
	public void setData(List<GroupData> data) {
		// A fresh list is built, so later changes to the caller's list do not reach the adapter;
		// null leaves it empty.
		items = new ArrayList<GroupData>();
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** Adds the rows of the next page. */
	public void addData(List<GroupData> data) {
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GroupData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView info;
		SearchAudio audio;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_news_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.search_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.search_item_title);
			holder.info = (TextView) convertView.findViewById(R.id.search_item_info);
			holder.audio = (SearchAudio) convertView.findViewById(R.id.search_item_audio);
			holder.time = (TextView) convertView.findViewById(R.id.search_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupData data = items.get(position);
		StyleManager.getInstance().setItemBackground(convertView);
		StyleManager.getInstance().setItemTitleTextColor(holder.title);
		StyleManager.getInstance().setItemDateTextColor(holder.info);
		holder.title.setText(data.getShort_title());
		String comments = data.getComment_count();
		// Comment count "12" shows as "12评论"; null, empty or "0" shows an empty text.
		holder.info.setText(CheckUtils.isEmptyStr(comments) || "0".equals(comments) ? ""
				: comments + "评论");

		// The picture shows only when the first image URL is a non-empty string; otherwise the
		// view is hidden, so a recycled row never keeps the old picture.
		if (CheckUtils.isNoEmptyList(data.getImage()) && CheckUtils.isNoEmptyStr(data.getImage().get(0))) {
			holder.image.setVisibility(View.VISIBLE);
			ImageUtils.loadBitmapOnlyWifi(data.getImage().get(0), holder.image,
					SettingManager.getWifiDownloadImage(context), R.drawable.pic_default_new);
		} else {
			holder.image.setVisibility(View.GONE);
		}

		bindAudio(holder, data);

		// The listener is set on every bind, so a recycled row opens the item it now shows, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsDispatcher.doJump(context, data.getCategory_id(), data.getNews_link(),
						data.getType(), data.getShort_title(), null);
			}
		});
		return convertView;
	}

	/** The play control of an audio item; its tag is the item's id, the time's tag its length. */
	private void bindAudio(ViewHolder holder, GroupData data) {
		// Items without an audio link hide both the control and its length, and return before any
		// listener is touched.
		if (CheckUtils.isEmptyStr(data.getAudio_link())) {
			holder.audio.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			return;
		}
		holder.audio.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		// A recycled control first forgets the row it showed before.
		holder.audio.setOnStateChangeListener(null);
		// The listener is cleared first, so stopping the control's old playback state is not
		// reported to the listener of the item it showed before.
		if (holder.audio.getState() != DonutProgress.State.STATE_STOP) {
			holder.audio.stop();
		}
		// A missing length shows as an empty text.
		String length = data.getMedias_times() == null ? "" : data.getMedias_times();
		holder.time.setTag(length);
		holder.time.setText(length);
		// The control's tag is set to the item id before the listener is attached.
		holder.audio.setTag(data.getId());
		holder.audio.setOnStateChangeListener(new OnSearchAidioCheckedChangeListener(context,
				holder.audio, holder.time, data));
		DDAudioManager audioManager = DDAudioManager.getInstance(App.getInstance());
		// The null id check keeps equals from being called on null. SearchAudio.start is given the
		// same id that was just set as the control's tag.
		if (audioManager.isPlaying() && data.getId() != null
				&& data.getId().equals(audioManager.getCurrentMusicId())) {
			SearchAudio.start(data.getId());
		}
	}
}
