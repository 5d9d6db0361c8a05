/*
 * Drives subject screens opened from links built by jump, and checks the rows their lists load.
 * The text before the bar in a link such as "5|7001" picks the screen, and the rest names the
 * subject. The audio test taps the second row's download button through download, which reads the
 * row back from the adapter after each tap, while a local broadcast receiver collects the progress
 * values. downloadStates works on MediaDownLoadManager directly: it steps one URL through
 * downloading, paused and stopped, then sends a missing file through failure.
 */
package com.zendarex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.ListenSubjectListActivity;
import com.zendarex.activity.ui.SubjectActivity;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.DownloadManager;
import com.zendarex.manager.MediaDownLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Subject lists, and downloading an audio item of one. */
public class SubjectTest extends ServerTest {

	/**
	 * Only the link varies between tests; the other arguments given to the dispatcher stay fixed.
	 */
	static Intent jump(String newsLink) {
		return DetailsDispatcher.getDetailIntent(App.getInstance(), "1", newsLink, "", "subject", null,
				false);
	}

	/**
	 * The condition is equality, so a list that grows past rows never satisfies it.
	 */
	static void waitForRows(final ListView list, final int rows) throws Exception {
		runUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void subjectScreensOpenFromCodesFiveAndSixWithTheirLists() throws Exception {
		// Code 5 opens the subject list, whose adapter items are GroupData rows.
		SubjectActivity subject = WebPageTest.open(SubjectActivity.class, jump("5|7001"));
		ListView list = (ListView) subject.findViewById(R.id.subject_list);
		// The rows are read by index below, so all four must have arrived first.
		waitForRows(list, 4);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			ids.add(((GroupData) list.getAdapter().getItem(i)).getId());
		}
		// The ids are compared in list order, not sorted, so 1010 must come before 1003.
		assertEquals("[1010, 1011, 1003, 1001]", ids.toString());

		ListenSubjectListActivity listen = WebPageTest.open(ListenSubjectListActivity.class,
				jump("6|7003"));
		ListView audio = (ListView) listen.findViewById(R.id.listen_subject_list);
		waitForRows(audio, 3);
		// A null convertView makes the adapter build a new row view for item 0.
		View row = audio.getAdapter().getView(0, null, audio);
		assertEquals("早间新闻播报", text(row, R.id.listen_item_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.listen_item_audio).getVisibility());
	}

	@Test
	public void anUnknownSubjectShowsTheEmptyNotice() throws Exception {
		// 424242 matches no subject, so the screen must fall back to its empty notice.
		SubjectActivity subject = WebPageTest.open(SubjectActivity.class, jump("5|424242"));
		final TextView empty = (TextView) subject.findViewById(R.id.subject_empty);
		// Waiting for non-empty text, instead of a fixed delay, lets the load finish first.
		runUntil("empty notice", new Callable<Boolean>() {
			public Boolean call() {
				return empty.getText().length() > 0;
			}
		});
		assertEquals(App.getInstance().getString(R.string.no_data_notify_text), empty.getText().toString());
		// The unknown subject adds no rows.
		assertEquals(0, ((ListView) subject.findViewById(R.id.subject_list)).getAdapter().getCount());
	}

	@Test
	public void anAudioItemDownloadsWithProgressPausesAndContinues() throws Exception {
		// Filled by the receiver below; only the last value is checked, and it must reach 100 once
		// the file is done.
		final List<Integer> progress = new ArrayList<Integer>();
		// Registered before the screen opens, so no progress broadcast of the download is missed.
		LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 stands for a broadcast without a PROGRESS extra.
				progress.add(intent.getIntExtra("PROGRESS", -1));
			}
		}, new IntentFilter("com.zendarex.downloadaudio"));
		ListenSubjectListActivity listen = WebPageTest.open(ListenSubjectListActivity.class,
				jump("6|7003"));
		final ListView list = (ListView) listen.findViewById(R.id.listen_subject_list);
		waitForRows(list, 3);
		// Item 1 is the row that download() taps, and its audio link later locates the saved file.
		String url = ((GroupData) list.getAdapter().getItem(1)).getAudio_link();
		// Before any tap, the button reads 下载.
		assertEquals("下载", download(list));

		// The first tap starts the download. The text only has to start with 下载中, hence startsWith
		// rather than equals.
		download(list, true);
		assertTrue(download(list).startsWith("下载中"));
		// A second tap pauses the download.
		download(list, true);
		assertEquals("已暂停", download(list));
		// Half a second of run time must not resume a paused download.
		run(500);
		assertEquals("已暂停", download(list));

		// A third tap continues the download, and the test waits for the 已下载 text rather than a
		// fixed time.
		download(list, true);
		runUntil("downloaded", new Callable<Boolean>() {
			public Boolean call() {
				return "已下载".equals(download(list));
			}
		});
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// Manager instance 10 and the "audio" type give the path of the finished file.
		File file = new File(MediaDownLoadManager.getInStance(10).getMediaPath(url, "audio"));
		// The saved file must be exactly 120 KiB, which is 122880 bytes.
		assertEquals(120 * 1024, file.length());
		// A finished download leaves no entry in the shared subject download list.
		assertTrue(DownloadManager.subjectDownloadList.isEmpty());
	}

	/** The second row's download button: its text, after a tap when tap is set. */
	static String download(ListView list, boolean... tap) {
		// Row 1 is fetched from the adapter on each call. Passing any tap argument at all causes a
		// click.
		View row = list.getAdapter().getView(1, null, list);
		if (tap.length > 0) {
			row.findViewById(R.id.listen_item_download).performClick();
			// The row is fetched again after the click, because the old view may not show the new
			// state.
			row = list.getAdapter().getView(1, null, list);
		}
		return text(row, R.id.listen_item_download);
	}

	static String text(View row, int id) {
		// The id must name a TextView in the row, or the cast fails.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The states of a download: paused, stopped, and failed downloads are not kept. */
	@Test
	public void downloadStates() throws Exception {
		final MediaDownLoadManager manager = MediaDownLoadManager.getInStance(20);
		final String url = "http://api.example/media/states.mp4";
		// A one-element array, because the anonymous listener cannot assign to a local boolean.
		final boolean[] failed = new boolean[1];
		DownloadManager.IDownloadFinishListener listener = new DownloadManager.IDownloadFinishListener() {
			public void onSuccess(String url, String path) {
			}

			public void onFail() {
				failed[0] = true;
			}
		};
		// Starting puts the URL into the downloading state at once, with no wait.
		manager.download(url, "video", 0, listener);
		assertEquals(MediaDownLoadManager.STATUS_DOWNLOADING, manager.getStatus(url, "video"));
		manager.pauseDownload(url);
		assertEquals(MediaDownLoadManager.STATUS_PAUSED, manager.getStatus(url, "video"));
		run(500);
		assertEquals(MediaDownLoadManager.STATUS_PAUSED, manager.getStatus(url, "video"));
		// A paused download does not count as downloaded, and until the file exists its media path
		// is the URL itself.
		assertFalse(manager.isDownLoad(url, "video"));
		assertEquals(url, manager.getMediaPath(url, "video"));

		// Stopping resets the status to none and reports a failure to the listener.
		manager.stopDownload();
		assertEquals(MediaDownLoadManager.STATUS_NONE, manager.getStatus(url, "video"));
		assertTrue(failed[0]);

		// Reset, so the wait below sees only the missing file's failure.
		failed[0] = false;
		final String missing = "http://api.example/media/missing.wav";
		// No such file exists, so the download must end in onFail with its status back at none.
		manager.download(missing, "audio", 0, listener);
		runUntil("failure", new Callable<Boolean>() {
			public Boolean call() {
				return failed[0];
			}
		});
		assertEquals(MediaDownLoadManager.STATUS_NONE, manager.getStatus(missing, "audio"));
	}
}
