/*
 * Lists the items of an audio subject and lets each audio item be played and downloaded. onCreate
 * registers the progress receiver, reads the copy saved on file through ActionController, and
 * starts SubjectActivity.SubjectTask for the server's list. Either answer fills ListenAdapter, and
 * the server's answer also overwrites the saved copy. Download state is read from
 * MediaDownLoadManager, while the progress map only holds percentages taken from broadcasts; each
 * row's button text is derived from both at bind time. back() stops playback before finishing, and
 * onDestroy unregisters the receiver.
 */
package com.zendarex.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.action.file.GetListenSubjectResultByFile;
import com.zendarex.action.file.SaveListenSubjectResultByFile;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.listener.OnSearchAidioCheckedChangeListener;
import com.zendarex.activity.widget.SearchAudio;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopicObject;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.DownloadManager;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An audio subject, opened from a news_link "6|id": the subject's news (content/getlistbytopicid),
 * shown first from the copy kept on file and then from the server. Each audio item can be played
 * and downloaded for offline listening: its button starts, pauses and continues the download and
 * shows the progress (the "com.zendarex.downloadaudio" broadcasts) and the finished state.
 */
public class ListenSubjectListActivity extends MActivity {

	/**
	 * Together with "subject_" plus the subject id, this names the saved copy; for subject "12"
	 * the key is "subject_12".
	 */
	private static final String PATH_DIR = "listen_subject";
	/**
	 * Only intents with this action reach progressReceiver; they carry the "URL" and "PROGRESS"
	 * extras.
	 */
	private static final String DOWNLOAD_ACTION = "com.zendarex.downloadaudio";

	private ListView listView;
	private TextView emptyView;
	private ListenAdapter adapter;
	private String subjectId;
	/** Download progress in percent by url, from the broadcasts. */
	private Map<String, Integer> progress = new HashMap<String, Integer>();

	/**
	 * Intents without a URL are ignored, and a missing PROGRESS is stored as 0. Each update
	 * redraws every row, so the matching button picks up the new percent.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			if (url != null) {
				progress.put(url, intent.getIntExtra("PROGRESS", 0));
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.search_listen_subject_title);
		// The subject id keys both the saved copy and the server request; "categoryid" goes only
		// to the request.
		subjectId = getIntent().getStringExtra("articleid");
		// The receiver is registered before any download can be started from this screen.
		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
				new IntentFilter(DOWNLOAD_ACTION));
		loadFile();
		loadWeb(getIntent().getStringExtra("categoryid"));
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.listen_subject_layout, null);
		listView = (ListView) view.findViewById(R.id.listen_subject_list);
		emptyView = (TextView) view.findViewById(R.id.listen_subject_empty);
		// This runs inside MActivity.onCreate, before this class's onCreate body, so the adapter
		// exists before either load or any broadcast can reach it.
		adapter = new ListenAdapter();
		listView.setAdapter(adapter);
		// The empty view shows while the list has no rows; loadWeb sets its text to no data or no
		// network once the server answers.
		listView.setEmptyView(emptyView);
		return view;
	}

	private Map<String, Object> fileParams() {
		// A new map is built on each call, so loadWeb can add "data" to its own copy.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "subject_" + subjectId);
		params.put("path_dir", PATH_DIR);
		return params;
	}

	/** Shows the copy of the list kept by an earlier visit, if there is one. */
	private void loadFile() {
		ActionController.postFile(this, GetListenSubjectResultByFile.class, fileParams(),
				new IResultListener() {
					@Override
					public void onStart() {
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onFinish(Map<String, Object> result) {
						// The server's answer, when it came first, is not replaced by the older copy.
						if (adapter.getCount() == 0) {
							// When a server answer had no items, the count is still 0, so a copy
							// read later fills the list anyway.
							adapter.setGroups((List<NewsGroup>) result.get("data"));
						}
					}

					@Override
					public void onFail(int statusCode) {
					}

					@Override
					public void isHasMoreData(boolean hasMoreData) {
					}
				});
	}

	private void loadWeb(String categoryId) {
		// Each of the three callbacks below hides the progress view again.
		showProgress();
		new SubjectActivity.SubjectTask(this, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				hideProgress();
				TopicObject topic = (TopicObject) data;
				ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();
				// A null topic or null groups gives an empty list, which is shown and saved like
				// any other answer.
				if (topic != null && topic.getNewsGroups() != null) {
					groups.addAll(topic.getNewsGroups());
				}
				adapter.setGroups(groups);
				emptyView.setText(R.string.no_data_notify_text);
				// Each successful answer, even an empty one, replaces the saved copy; no listener
				// is given for the save.
				Map<String, Object> params = fileParams();
				params.put("data", groups);
				ActionController.postFile(ListenSubjectListActivity.this,
						SaveListenSubjectResultByFile.class, params, null);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				hideProgress();
				emptyView.setText(R.string.no_data_notify_text);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				hideProgress();
				emptyView.setText(R.string.error_web_notify_text);
				ToastUtils.showNoWeb();
			}
		}).execute(subjectId, categoryId);
	}

	/** The download button of an item: start, pause or continue, by the download's state. */
	private void onDownloadClick(final GroupData data) {
		final String url = data.getAudio_link();
		MediaDownLoadManager manager = MediaDownLoadManager.getInStance(10);
		switch (manager.getStatus(url, "audio")) {
		case MediaDownLoadManager.STATUS_DOWNLOADING:
			manager.pauseDownload(url);
			break;
		case MediaDownLoadManager.STATUS_PAUSED:
			// The old percent is dropped, so the button reads "下载中 0%" until the next broadcast
			// arrives.
			progress.remove(url);
			manager.continueDownload(url);
			break;
		case MediaDownLoadManager.STATUS_DONE:
			ToastUtils.show("已下载");
			break;
		// Any other status starts a new download of type TYPE_SUBJECT.
		default:
			progress.remove(url);
			manager.download(url, "audio", DownloadManager.TYPE_SUBJECT,
					new DownloadManager.IDownloadFinishListener() {
						@Override
						public void onSuccess(String url, String path) {
							ToastUtils.show("下载完成：" + data.getShort_title());
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFail() {
							// With the percent gone, the button text falls back to whatever the
							// manager's status gives.
							progress.remove(url);
							adapter.notifyDataSetChanged();
						}
					});
			break;
		}
		// The redraw after every click shows the new status on the button at once.
		adapter.notifyDataSetChanged();
	}

	/** The text of a download button. */
	private String downloadText(String url) {
		// For example, a download in progress with 45 stored gives "下载中 45%", and one with no
		// broadcast yet gives "下载中 0%".
		switch (MediaDownLoadManager.getInStance(10).getStatus(url, "audio")) {
		case MediaDownLoadManager.STATUS_DOWNLOADING:
			Integer percent = progress.get(url);
			return "下载中 " + (percent == null ? 0 : percent) + "%";
		case MediaDownLoadManager.STATUS_PAUSED:
			return "已暂停";
		case MediaDownLoadManager.STATUS_DONE:
			return "已下载";
		default:
			return "下载";
		}
	}

	private class ListenAdapter extends BaseAdapter {

		/**
		 * Rows are the group_data entries of all groups, in group order.
		 */
		private List<GroupData> items = new ArrayList<GroupData>();

		void setGroups(List<NewsGroup> groups) {
			// A fresh list replaces the old one; null groups or null group_data add nothing.
			items = new ArrayList<GroupData>();
			if (groups != null) {
				for (NewsGroup group : groups) {
					if (group.getGroup_data() != null) {
						items.addAll(group.getGroup_data());
					}
				}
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so every view is looked up and every value is set again on each
				// bind.
				convertView = inflater.inflate(R.layout.listen_subject_item, parent, false);
			}
			final GroupData data = items.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.listen_item_title);
			SearchAudio audio = (SearchAudio) convertView.findViewById(R.id.listen_item_audio);
			TextView time = (TextView) convertView.findViewById(R.id.listen_item_time);
			TextView download = (TextView) convertView.findViewById(R.id.listen_item_download);
			title.setText(data.getShort_title());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DetailsDispatcher.doJump(ListenSubjectListActivity.this, data.getCategory_id(),
							data.getNews_link(), data.getType(), data.getShort_title(), null);
				}
			});
			// Rows without an audio link hide the audio controls and return early, but they still
			// keep the click that opens the item.
			boolean isAudio = CheckUtils.isNoEmptyStr(data.getAudio_link());
			int visibility = isAudio ? View.VISIBLE : View.GONE;
			audio.setVisibility(visibility);
			time.setVisibility(visibility);
			download.setVisibility(visibility);
			if (!isAudio) {
				return convertView;
			}
			// A null id or duration becomes "" here so the equals check and setText below can use
			// it.
			String id = data.getId() == null ? "" : data.getId();
			String length = data.getMedias_times() == null ? "" : data.getMedias_times();
			// The control of a recycled row drops the track it showed before.
			if (!id.equals(audio.getTag())) {
				// Detaching the listener first means stop() runs with no listener tied to the
				// previous item.
				audio.setOnStateChangeListener(null);
				audio.stop();
				time.setTag(length);
				time.setText(length);
				// The tag holds the item id, so binding the same item again skips this block and
				// keeps its play state.
				audio.setTag(id);
				audio.setOnStateChangeListener(new OnSearchAidioCheckedChangeListener(
						ListenSubjectListActivity.this, audio, time, data));
				DDAudioManager audioManager = DDAudioManager.getInstance(App.getInstance());
				// When this item's track is the one DDAudioManager is playing,
				// SearchAudio.start(id) puts the new control back into its playing state.
				if (audioManager.isPlaying() && id.equals(audioManager.getCurrentMusicId())) {
					SearchAudio.start(id);
				}
			}
			// The text is worked out again on every bind, and broadcasts and clicks trigger a
			// rebind through notifyDataSetChanged.
			download.setText(downloadText(data.getAudio_link()));
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDownloadClick(data);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void back() {
		// Playback is stopped and the player paused before the screen closes; super.back() is not
		// called.
		SearchAudio.stopAll();
		DDAudioManager.getInstance(App.getInstance()).pause();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getBottomView() {
		return null;
	}
}
