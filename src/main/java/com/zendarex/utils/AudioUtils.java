package com.zendarex.utils;

import android.content.Context;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.Media;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.MediaDownLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the player's tracks (Music) from news items, and keeps the listen list: the audio items
 * of the audio channel in the order shown, whose tracks carry the tag LISTEN_TAG. A track's id is
 * its article id; it plays the downloaded file when there is one, else the address.
 */
public class AudioUtils {

	/** Tag of the tracks queued from the audio channel's list. */
	public static final String LISTEN_TAG = "audio8_list";

	private static final String TYPE_AUDIO = "audio";

	private static final ArrayList<GroupData> listenList = new ArrayList<GroupData>();

	/** The item's track alone. */
	public static ArrayList<Music> getMusicList(GroupData groupData) {
		ArrayList<Music> list = new ArrayList<Music>();
		if (groupData != null) {
			list.add(toMusic(groupData, null));
		}
		return list;
	}

	/** The track of an audio article: its first media of type "audio". */
	public static ArrayList<Music> getMusicList(NewsDetail detail) {
		ArrayList<Music> list = new ArrayList<Music>();
		if (detail == null) {
			return list;
		}
		String url = null;
		if (detail.getMedias() != null) {
			for (Media media : detail.getMedias()) {
				if (media != null && TYPE_AUDIO.equals(media.getType())) {
					url = media.getSource_url();
					break;
				}
			}
		}
		list.add(newMusic(detail.getId(), url, detail.getType(), detail.getCategory_id(), null));
		return list;
	}

	/**
	 * The position of the track in the listen list, which is the player's list while it plays a
	 * listen track; -1 when the track is not in it.
	 */
	public static int getCurrentMusicPositionFromNewList(Context context, Music music) {
		return music == null ? -1 : indexOf(music.getMusicId());
	}

	/** Replaces the listen list with the audio items of the groups shown. */
	public static void setListenList(List<NewsGroup> groups) {
		synchronized (listenList) {
			listenList.clear();
			addAudioItems(groups);
		}
		refreshPlayerList();
	}

	/** Appends the audio items of a further page of the list. */
	public static void addListenList(List<NewsGroup> groups) {
		synchronized (listenList) {
			addAudioItems(groups);
		}
		refreshPlayerList();
	}

	/** The listen list's tracks, in order. */
	public static ArrayList<Music> getListenMusicList() {
		ArrayList<Music> list = new ArrayList<Music>();
		synchronized (listenList) {
			for (GroupData groupData : listenList) {
				list.add(toMusic(groupData, LISTEN_TAG));
			}
		}
		return list;
	}

	/** Whether the item is in the listen list. */
	public static boolean isInListenList(GroupData groupData) {
		return groupData != null && indexOf(groupData.getId()) >= 0;
	}

	private static int indexOf(String id) {
		if (id == null) {
			return -1;
		}
		synchronized (listenList) {
			for (int i = 0; i < listenList.size(); i++) {
				if (id.equals(listenList.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	private static void addAudioItems(List<NewsGroup> groups) {
		if (groups == null) {
			return;
		}
		for (NewsGroup group : groups) {
			if (group == null || group.getGroup_data() == null) {
				continue;
			}
			for (GroupData groupData : group.getGroup_data()) {
				if (groupData != null && CheckUtils.isNoEmptyStr(groupData.getAudio_link())) {
					listenList.add(groupData);
				}
			}
		}
	}

	/**
	 * While a listen track plays, the player gets the changed list, so its positions and the
	 * tracks after the current one follow the list shown.
	 */
	private static void refreshPlayerList() {
		DDAudioManager player = DDAudioManager.getInstance(App.getInstance());
		if (LISTEN_TAG.equals(player.getCurrentTag())) {
			player.reFreshMusicList(getListenMusicList());
		}
	}

	private static Music toMusic(GroupData groupData, String tag) {
		return newMusic(groupData.getId(), groupData.getAudio_link(), groupData.getType(),
				groupData.getCategory_id(), tag);
	}

	private static Music newMusic(String id, String url, String type, String categoryId,
			String tag) {
		Music music = new Music();
		music.setMusicId(id);
		music.setMusicUrl(CheckUtils.isNoEmptyStr(url)
				? MediaDownLoadManager.getInStance(10).getMediaPath(url, TYPE_AUDIO) : url);
		music.setNewsId(id);
		music.setNewsType(type);
		music.setNewsTagId(categoryId);
		music.setTag(tag);
		return music;
	}
}
