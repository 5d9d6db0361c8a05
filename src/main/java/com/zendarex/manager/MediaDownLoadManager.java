package com.zendarex.manager;

import com.zendarex.http.DownloadTask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads of audio and video files for offline playing, with their state per url: not
 * downloaded (0), downloading (1), done (2) or paused (3). There is one manager per number (the
 * callers use 10 for audio and 20 for video); each pauses, continues and stops its own downloads,
 * while a finished file counts as done for every manager. A file is written beside its final
 * place and moved there only when complete, so a file found at its place is always whole. A paused
 * download starts again from the beginning when it continues.
 */
public class MediaDownLoadManager {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_PAUSED = 3;

	private static final Map<Integer, MediaDownLoadManager> instances = new HashMap<Integer, MediaDownLoadManager>();

	/** Numbers every run of every download, so no two runs share a part file. */
	private static final AtomicInteger runs = new AtomicInteger();

	/** The downloads that are running or paused, by url. */
	private final Map<String, Download> downloads = new LinkedHashMap<String, Download>();

	private static class Download {
		String url;
		String type;
		int downloadType;
		int status;
		/** The number of the current run: a paused download continues in a new run. */
		int run;
		DownloadTask task;
		DownloadManager.IDownloadFinishListener listener;
	}

	public static synchronized MediaDownLoadManager getInStance(int number) {
		MediaDownLoadManager manager = instances.get(number);
		if (manager == null) {
			manager = new MediaDownLoadManager();
			instances.put(number, manager);
		}
		return manager;
	}

	/** Where the finished file of url is kept: named by the url's MD5, with its extension. */
	private static File getFile(String url, String type) {
		String name = MD5Util.MD5(url);
		String path = url.split("[?#]")[0];
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/')) {
			name += path.substring(dot);
		}
		return new File(FileUtils.getFileUrl("media_" + type, name));
	}

	/** Each run of a download writes a file of its own, so a run that ends late harms no other. */
	private static File getPartFile(String url, String type, int run) {
		return new File(getFile(url, type).getPath() + ".part" + run);
	}

	public synchronized int getStatus(String url, String type) {
		if (CheckUtils.isEmptyStr(url)) {
			return STATUS_NONE;
		}
		Download download = downloads.get(url);
		if (download != null) {
			return download.status;
		}
		return getFile(url, type).exists() ? STATUS_DONE : STATUS_NONE;
	}

	/** True when url is downloaded, or is itself a file on this device. */
	public boolean isDownLoad(String url, String type) {
		if (CheckUtils.isEmptyStr(url)) {
			return false;
		}
		if (!url.contains("://")) {
			return new File(url).exists();
		}
		return getStatus(url, type) == STATUS_DONE;
	}

	/** The downloaded file of url when there is one, else url itself. */
	public String getMediaPath(String url, String type) {
		if (CheckUtils.isNoEmptyStr(url) && url.contains("://")
				&& getStatus(url, type) == STATUS_DONE) {
			return getFile(url, type).getAbsolutePath();
		}
		return url;
	}

	public synchronized boolean isTaskDownloading() {
		for (Download download : downloads.values()) {
			if (download.status == STATUS_DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads url (a download type of DownloadManager, or 0 for none). Progress goes out as the
	 * local broadcast "com.zendarex.downloadaudio" (URL, PROGRESS); the listener hears of the end.
	 * A download already running keeps running, a paused one continues, a finished one answers
	 * at once.
	 */
	public synchronized void download(String url, String type, int downloadType,
			DownloadManager.IDownloadFinishListener listener) {
		if (CheckUtils.isEmptyStr(url)) {
			return;
		}
		Download download = downloads.get(url);
		if (download == null && getFile(url, type).exists()) {
			if (listener != null) {
				listener.onSuccess(url, getFile(url, type).getAbsolutePath());
			}
			return;
		}
		if (download == null) {
			download = new Download();
			download.url = url;
			download.type = type;
			download.downloadType = downloadType;
			downloads.put(url, download);
		}
		download.listener = listener;
		if (download.status != STATUS_DOWNLOADING) {
			start(download);
		}
	}

	private void start(final Download download) {
		download.status = STATUS_DOWNLOADING;
		final int run = runs.incrementAndGet();
		download.run = run;
		final File part = getPartFile(download.url, download.type, run);
		File file = getFile(download.url, download.type);
		download.task = DownloadManager.download(download.url, file.getAbsolutePath(),
				download.type, part, download.downloadType, new DownloadManager.IDownloadFinishListener() {
					@Override
					public void onSuccess(String url, String path) {
						finished(download, run, part, true);
					}

					@Override
					public void onFail() {
						finished(download, run, part, false);
					}
				});
	}

	/**
	 * The end of one run of a download. A paused, stopped or restarted run ends as a failure with
	 * part of the file, which is thrown away; only the current run of a download that still runs
	 * counts.
	 */
	private synchronized void finished(Download download, int run, File part, boolean success) {
		if (downloads.get(download.url) != download || download.run != run
				|| download.status != STATUS_DOWNLOADING) {
			part.delete();
			return;
		}
		downloads.remove(download.url);
		File file = getFile(download.url, download.type);
		if (success && part.renameTo(file)) {
			download.status = STATUS_DONE;
			if (download.listener != null) {
				download.listener.onSuccess(download.url, file.getAbsolutePath());
			}
		} else {
			part.delete();
			download.status = STATUS_NONE;
			if (download.listener != null) {
				download.listener.onFail();
			}
		}
	}

	/** Pauses every running download of this manager. */
	public synchronized void pauseDownload() {
		for (String url : new ArrayList<String>(downloads.keySet())) {
			pauseDownload(url);
		}
	}

	public synchronized void pauseDownload(String url) {
		Download download = downloads.get(url);
		if (download != null && download.status == STATUS_DOWNLOADING) {
			download.status = STATUS_PAUSED;
			download.task.pause();
		}
	}

	/** Continues every paused download of this manager. */
	public synchronized void continueDownload() {
		for (String url : new ArrayList<String>(downloads.keySet())) {
			continueDownload(url);
		}
	}

	public synchronized void continueDownload(String url) {
		Download download = downloads.get(url);
		if (download != null && download.status == STATUS_PAUSED) {
			start(download);
		}
	}

	/** Stops every running or paused download of this manager; what it wrote is thrown away. */
	public synchronized void stopDownload() {
		List<Download> stopped = new ArrayList<Download>(downloads.values());
		downloads.clear();
		for (Download download : stopped) {
			if (download.status == STATUS_DOWNLOADING) {
				download.task.pause();
			}
			download.status = STATUS_NONE;
			if (download.listener != null) {
				download.listener.onFail();
			}
		}
	}
}
