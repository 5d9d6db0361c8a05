package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.base.App;

import static com.zendarex.live.AudioChannelTest.addSoundFiles;
import static com.zendarex.live.AudioChannelTest.audioPage;
import static com.zendarex.live.AudioChannelTest.awaitPlaying;
import static com.zendarex.live.AudioChannelTest.player;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An audio article plays from its page; the player bar's controls. */
public class AudioDetailTest extends LiveTest {

	@Before
	public void soundFiles() {
		addSoundFiles();
	}


	@Test
	public void anAudioArticlePlaysItsTrackFromItsPage() throws Exception {
		Intent intent = DetailsDispatcher.getDetailIntent(App.getInstance(), "5", "1|5003", "audio",
				"", null, false);
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		View bar = page.findViewById(R.id.new_detail_center_player_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		awaitPlaying("5003");
		// Opened on its own, the article plays its track alone: no continuous play.
		CheckBox goAhead = (CheckBox) bar.findViewById(R.id.cb_go_ahead);
		assertFalse(goAhead.isEnabled());
		awaitTime(bar, "00:0[1-9]/04:30");

		CheckBox playOrStop = (CheckBox) bar.findViewById(R.id.cb_playOrStop);
		assertFalse(playOrStop.isChecked());
		playOrStop.performClick();
		assertFalse(player().isPlaying());
		run(200);
		playOrStop.performClick();
		awaitPlaying("5003");
	}

	@Test
	public void theBarWalksTheChannelsListSeeksAndPlaysOn() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The list (newest first) queues 5003, 5002, 5001.
		View row = row(audioPage(home), "5002");
		((DonutProgress) row.findViewById(R.id.base_type_audio8_progress)).performClick();
		awaitPlaying("5002");
		// The row opens the article's page, which goes on with the track already playing.
		row.performClick();
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final View bar = page.findViewById(R.id.new_detail_center_player_view);
		// Each track the bar turns to loads its article's detail, and the detail plays its track
		// when it comes in: the bar is tapped again only once the page has taken it in.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.new_detail_center_view_web_layout))
				.getChildAt(0);
		WebViewClient answered = awaitDetail(web, null);
		assertEquals("5002", player().getCurrentMusicId());

		bar.findViewById(R.id.btn_next).performClick();
		awaitPlaying("5001");
		answered = awaitDetail(web, answered);
		bar.findViewById(R.id.btn_previous).performClick();
		awaitPlaying("5002");
		awaitDetail(web, answered);

		// Dragging the seek bar to 3:20 seeks there on release.
		SeekBar seek = (SeekBar) bar.findViewById(R.id.seek_bar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(200000);
		drag.onStopTrackingTouch(seek);
		assertEquals("seek bar max " + seek.getMax(), 200000, seek.getProgress());
		runUntil("seeked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player().getSeekingPosition() >= 200000 && "5002".equals(player().getCurrentMusicId());
			}
		});

		// Continuous play: at the end of the track the next one of the list starts.
		bar.findViewById(R.id.cb_go_ahead).performClick();
		assertEquals("连续播放", ShadowToast.getTextOfLatestToast());
		run(200);
		runUntil("next track", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
				return "5001".equals(player().getCurrentMusicId());
			}
		});
		awaitPlaying("5001");
	}

	/**
	 * Waits until the page has shown a detail answer since the one whose page client is given:
	 * each answer loads the article page and gives the web view a new client. Returns that client.
	 */
	private static WebViewClient awaitDetail(final WebView web, final WebViewClient before) throws Exception {
		runUntil("detail answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getWebViewClient() != before;
			}
		});
		return shadowOf(web).getWebViewClient();
	}

	private static void awaitTime(final View bar, final String pattern) throws Exception {
		runUntil("time " + pattern, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) bar.findViewById(R.id.tv_time)).getText().toString().matches(pattern);
			}
		});
	}
}
