/*
 * Tests the room's video areas. Room 1010 shows the live-stream layout and hides the replay; room
 * 1011 does the opposite. Robolectric's VideoView shadow does not prepare media on its own, so
 * each test calls the prepared listener itself. The replay test drives the lifecycle by hand: the
 * room pauses and stops, the full-screen activity returns a position as its result, and that
 * result is delivered before the room restarts and resumes.
 */
package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveMediaFullScreenActivity;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.activity.ui.VideoFullScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.widget.MediaController;

/** A live stream inline and full screen; a replay that comes back from full screen. */
public class LiveVideoTest extends LiveTest {

	@Test
	public void liveStreamPlaysInlineAndFullScreen() throws Exception {
		LiveRoomActivity room = LiveRoomTest.openRoom("1010");
		View live = room.findViewById(R.id.live_room_video_layout);
		assertEquals(View.VISIBLE, live.getVisibility());
		assertEquals(View.GONE, room.findViewById(R.id.live_room_video_replay_layout).getVisibility());
		VideoView video = (VideoView) live.findViewById(R.id.live_video_view);
		String url = "http://api.example/media/live1010.mp4";
		assertEquals(url, shadowOf(video).getVideoURIString());
		// The shadow never prepares media by itself, so the prepared callback is invoked by hand
		// to start playback.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());

		// The play-all button starts the full-screen player for the same stream.
		live.findViewById(R.id.live_video_play_all).performClick();
		Intent full = shadowOf(room).getNextStartedActivity();
		assertEquals(LiveMediaFullScreenActivity.class.getName(), full.getComponent().getClassName());
		LiveMediaFullScreenActivity screen = Robolectric.buildActivity(
				LiveMediaFullScreenActivity.class, full).setup().get();
		VideoView fullVideo = (VideoView) screen.findViewById(R.id.live_video_view);
		// The full-screen player is given the same address as a path, where the inline view used a
		// URI.
		assertEquals(url, shadowOf(fullVideo).getVideoPath());
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void replayComesBackFromFullScreenAtItsPosition() throws Exception {
		LiveRoomActivity room = LiveRoomTest.openRoom("1011");
		View replay = room.findViewById(R.id.live_room_video_replay_layout);
		assertEquals(View.VISIBLE, replay.getVisibility());
		assertEquals(View.GONE, room.findViewById(R.id.live_room_video_layout).getVisibility());
		VideoView video = find(replay, VideoView.class);
		String url = "http://api.example/media/trailer1011.mp4";
		assertEquals(url, shadowOf(video).getVideoPath());
		// The replay gets a 60000 ms duration before it is prepared, and its position is then set
		// to 5000 ms.
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		video.seekTo(5000);

		// The control bar's full-screen button hands the position on to the full-screen player.
		MediaController bar = find(replay, MediaController.class);
		// The full-screen button is taken to be the last child of the control bar's first child.
		ViewGroup buttons = (ViewGroup) bar.getChildAt(0);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		// The current position, 5000 ms, goes to the full-screen player as the video_pos extra.
		assertEquals(5000, started.intent.getLongExtra("video_pos", 0));
		// The system's part: the room goes to the background and comes back with the result.
		Instrumentation host = ReflectionHelpers.getField(room, "mInstrumentation");
		host.callActivityOnPause(room);
		host.callActivityOnStop(room);
		VideoFullScreenActivity screen = Robolectric.buildActivity(VideoFullScreenActivity.class,
				started.intent).setup().get();
		VideoView fullVideo = find(screen.findViewById(R.id.video_view), VideoView.class);
		// The full-screen player resumes at the 5000 ms it was handed.
		assertEquals(5000, fullVideo.getCurrentPosition());
		fullVideo.seekTo(8000);
		screen.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// The result is delivered before the restart calls, which is the order the system uses:
		// the result arrives before the room resumes.
		shadowOf(room).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		host.callActivityOnRestart(room);
		host.callActivityOnStart(room);
		host.callActivityOnResume(room);
		// Back inline, the replay is at the 8000 ms the full-screen player reached, not the 5000
		// ms it had before.
		assertEquals(8000, video.getCurrentPosition());
	}
}
