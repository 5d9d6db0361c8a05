/*
 * Plays the last row of home's second channel list, a video, first inline and then full screen.
 * The test sets a connected Wi-Fi network, clicks the row's play button and fires the VideoView
 * shadow's prepared listener itself. It follows the position at 5000 ms into the full-screen
 * intent and at 8000 ms back out in the result. Scrolling the row out of view must remove the
 * inline player and reset VideoViewManager. A second test builds the full-screen screen alone and
 * checks that a pause and resume keep the sought position and leave the video playing.
 */
package com.zendarex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.VideoFullScreenActivity;
import com.zendarex.activity.widget.ListVideoView;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.news.ListChannelTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A video row of a home channel list plays inline, then full screen,
 * and hands its position back; scrolling its row away stops it.
 */
public class ListVideoTest extends ServerTest {

	private static final String URL = "http://api.example/media/v1.mp4";

	@Test
	public void aListVideoRowPlaysInlineAndFullScreenAndStopsWhenScrolledAway() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Home, swiped to its second page (channel 2), whose last row is the video 2007.
		HomeActivity home = ListChannelTest.openHome();
		home.getPager().setCurrentItem(1);
		final BaseListFragment list = ListChannelTest.page(home, 1);
		runUntil("the video row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// There are seven rows, and the video 2007 is the last, at adapter position 6.
				return list.getAdapter() != null && list.getAdapter().getCount() == 7;
			}
		});
		int position = 6;
		GroupData video2007 = ((NewsGroup) list.getAdapter().getItem(position)).getGroup_data().get(0);
		assertEquals("2007", video2007.getId());
		ListView rows = list.getListView().getListView();
		// ListView positions count header views first, so with one header, adapter row 6 is list
		// position 7.
		rows.setSelection(position + rows.getHeaderViewsCount());
		run(300);
		// getChildAt indexes only the visible children, so the first visible position is
		// subtracted from the list position.
		View row = rows.getChildAt(position + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
		View play = row.findViewById(R.id.base_type_video4_play);
		LinearLayout container = (LinearLayout) row.findViewById(R.id.base_type_video4_layout);

		play.performClick();
		// The manager holds the adapter position, not the list position that includes headers.
		assertEquals(position, VideoViewManager.getInstance().currentIndex);
		assertEquals(View.GONE, play.getVisibility());
		ListVideoView inline = (ListVideoView) container.getChildAt(0);
		VideoView video = find(inline, VideoView.class);
		assertEquals(video2007.getVideo_link_1(), shadowOf(video).getVideoPath());
		// Robolectric prepares no media, so the duration is set on the shadow and its prepared
		// listener is called by hand.
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(inline.isPlaying());
		video.seekTo(5000);

		inline.findViewById(R.id.list_video_btn_all).performClick();
		Intent full = shadowOf(home).getNextStartedActivity();
		// The list's position in ms travels as a long extra.
		assertEquals(5000, full.getLongExtra("video_pos", 0));
		VideoFullScreenActivity screen = WebPageTest.open(VideoFullScreenActivity.class, full);
		VideoView fullVideo = (VideoView) find(screen.findViewById(R.id.video_view), VideoView.class);
		assertEquals(video2007.getVideo_link_1(), shadowOf(fullVideo).getVideoPath());
		// The full-screen view seeks to the position it was handed, before the test moves it on to
		// 8000.
		assertEquals(5000, fullVideo.getCurrentPosition());
		fullVideo.seekTo(8000);

		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(8000, shadowOf(screen).getResultIntent().getLongExtra("play_pos", 0));
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isFromFullScreen", false));

		// Back at the top of the list the video row is out of sight: its video stops and leaves
		// the row, whose button shows again.
		rows.setSelection(0);
		// Lets the scroll settle so the list's scroll handling can see the row leave the screen.
		run(300);
		assertEquals(0, container.getChildCount());
		assertEquals(View.VISIBLE, play.getVisibility());
		// -1 is what currentIndex reads once no row owns the player.
		assertEquals(-1, VideoViewManager.getInstance().currentIndex);
	}

	/** Full screen left and resumed (another app on top) goes on where it was, without reloading. */
	@Test
	public void fullScreenResumesWhereItWasPaused() throws Exception {
		// The position is passed as a long (3000L), the type in which the list's intent carries
		// video_pos.
		Intent intent = new Intent().putExtra("video_url", URL).putExtra("video_pos", 3000L)
				.putExtra("video_state", false);
		intent.setClassName("com.zendarex.activity", VideoFullScreenActivity.class.getName());
		org.robolectric.android.controller.ActivityController<VideoFullScreenActivity> controller =
				Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
		VideoView video = find(controller.get().findViewById(R.id.video_view), VideoView.class);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// video_state false: the video waits paused at its position.
		assertEquals(false, video.isPlaying());
		video.seekTo(4000);
		// Pause then resume, as when another app comes on top and then leaves; even with
		// video_state false, the resumed video ends up playing.
		controller.pause().resume();
		assertEquals(4000, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}
}
