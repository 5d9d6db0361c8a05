package com.zendarex.manager;

import android.os.AsyncTask;

import com.zendarex.http.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts media downloads (DownloadTask) and keeps the audio ones that run: those of news lists
 * (download type 1) in groupDownloadList, those of subject lists (type 2) in subjectDownloadList.
 */
public class DownloadManager {

	/** Download type of an audio row of a subject list. */
	public static final int TYPE_SUBJECT = 2;

	/** The tasks add and remove themselves on their own threads, so the lists are synchronized. */
	public static List<DownloadTask> groupDownloadList = Collections
			.synchronizedList(new ArrayList<DownloadTask>());
	public static List<DownloadTask> subjectDownloadList = Collections
			.synchronizedList(new ArrayList<DownloadTask>());

	/** Told on the main thread when a download ends. */
	public interface IDownloadFinishListener {
		void onSuccess(String url, String path);

		void onFail();
	}

	/**
	 * Downloads url into file; the listener then gets path (where the finished file is to be
	 * found) or a failure. Downloads run side by side, not one after the other.
	 */
	public static DownloadTask download(String url, String path, String type, File file,
			int downloadType, IDownloadFinishListener listener) {
		DownloadTask task = new DownloadTask(url, path, type, file, downloadType, listener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
}
