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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.ListVideoPlayListener;
import com.zendarex.activity.ui.VideoFullScreenActivity;
import com.zendarex.activity.widget.ListVideoView;
import com.zendarex.entry.GroupData;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.VideoViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 6 of issue 5: a list video plays inline, then full screen, and hands its position back. */
public class ListVideoTest extends ServerTest {

	private static final String URL = "http://api.example/media/v1.mp4";

	@Test
	public void aListVideoPlaysInlineAndFullScreenAndHandsBackItsPosition() throws Exception {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A video row: its container, play button and picture.
		LinearLayout row = new LinearLayout(list);
		LinearLayout container = new LinearLayout(list);
		ImageView play = new ImageView(list);
		ImageView pic = new ImageView(list);
		row.addView(container);
		row.addView(play);
		row.addView(pic);
		list.setContentView(row);
		GroupData data = HttpParseUtils.getGsonInstance().fromJson(
				"{\"id\":\"v1\",\"short_title\":\"海河夜景\",\"video_link_1\":\"" + URL + "\"}", GroupData.class);
		play.setOnClickListener(new ListVideoPlayListener(list, container, play, pic, data, 3, null));

		play.performClick();
		assertEquals(3, VideoViewManager.getInstance().currentIndex);
		assertEquals(View.GONE, play.getVisibility());
		ListVideoView inline = (ListVideoView) container.getChildAt(0);
		VideoView video = SearchTest.find(inline, VideoView.class);
		assertEquals(URL, shadowOf(video).getVideoPath());
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(inline.isPlaying());
		video.seekTo(5000);

		inline.findViewById(R.id.list_video_btn_all).performClick();
		Intent full = shadowOf(list).getNextStartedActivity();
		assertEquals(5000, full.getLongExtra("video_pos", 0));
		VideoFullScreenActivity screen = WebPageTest.open(VideoFullScreenActivity.class, full);
		VideoView fullVideo = (VideoView) SearchTest.find(screen.findViewById(R.id.video_view), VideoView.class);
		assertEquals(URL, shadowOf(fullVideo).getVideoPath());
		assertEquals(5000, fullVideo.getCurrentPosition());
		fullVideo.seekTo(8000);

		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(8000, shadowOf(screen).getResultIntent().getLongExtra("play_pos", 0));
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isFromFullScreen", false));

		// Stopping takes the player out of the row and shows the row's button again.
		VideoViewManager.getInstance().stop();
		assertEquals(0, container.getChildCount());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(-1, VideoViewManager.getInstance().currentIndex);
	}

	/** Full screen left and resumed (another app on top) goes on where it was, without reloading. */
	@Test
	public void fullScreenResumesWhereItWasPaused() throws Exception {
		Intent intent = new Intent().putExtra("video_url", URL).putExtra("video_pos", 3000L)
				.putExtra("video_state", false);
		intent.setClassName("com.zendarex.activity", VideoFullScreenActivity.class.getName());
		org.robolectric.android.controller.ActivityController<VideoFullScreenActivity> controller =
				Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
		VideoView video = SearchTest.find(controller.get().findViewById(R.id.video_view), VideoView.class);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// video_state false: the video waits paused at its position.
		assertEquals(false, video.isPlaying());
		video.seekTo(4000);
		controller.pause().resume();
		assertEquals(4000, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}
}
