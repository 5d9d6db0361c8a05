package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.HomePagerAdapter;
import com.zendarex.activity.fragment.AudioFragment;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.widget.DonutProgress;
import com.zendarex.base.App;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio channel's list, a row played and paused from its ring. */
public class AudioChannelTest extends LiveTest {

	/** The host's part: the sound files of the audio items, 2:30, 3:30 and 4:30 long. */
	@Before
	public void soundFiles() {
		addSoundFiles();
	}

	static void addSoundFiles() {
		String[] ids = {"5001", "5002", "5003"};
		for (int i = 0; i < ids.length; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/media/a" + ids[i] + ".mp3"),
					new ShadowMediaPlayer.MediaInfo((150 + 60 * i) * 1000, 100));
		}
	}

	static DDAudioManager player() {
		return DDAudioManager.getInstance(App.getInstance());
	}

	/** Home turned to the audio channel's page, as a swipe to it would, with its list in. */
	static BaseListFragment audioPage(HomeActivity home) throws Exception {
		final HomeActivity h = home;
		runUntil("channels", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return audioIndex(h) >= 0;
			}
		});
		home.getPager().setCurrentItem(audioIndex(home));
		return homePage(home, "5");
	}

	private static int audioIndex(HomeActivity home) {
		if (home.getPager() == null || home.getPager().getAdapter() == null) {
			return -1;
		}
		List<BaseFragment> pages = ((HomePagerAdapter) home.getPager().getAdapter()).getFragments();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i) instanceof AudioFragment) {
				return i;
			}
		}
		return -1;
	}

	static void awaitPlaying(final String id) throws Exception {
		runUntil(id + " playing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player().isPlaying() && id.equals(player().getCurrentMusicId())
						&& player().getSeekingDurtion() > 0;
			}
		});
	}

	@Test
	public void aRowPlaysAndPausesFromItsRingAndAnotherRowTakesOver() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BaseListFragment page = audioPage(home);
		View row = row(page, "5001");
		assertEquals("早间新闻播报", ((TextView) row.findViewById(R.id.base_type_audio8_title)).getText().toString());
		final TextView time = (TextView) row.findViewById(R.id.base_type_audio8_time);
		assertEquals("02:30", time.getText().toString());
		DonutProgress ring = (DonutProgress) row.findViewById(R.id.base_type_audio8_progress);

		ring.performClick();
		awaitPlaying("5001");
		assertEquals(DonutProgress.State.STATE_START, ring.getState());
		// The row's time shows how far it has played.
		runUntil("played time", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return time.getText().toString().matches("00:0[1-9]/02:30");
			}
		});
		ring.performClick();
		assertFalse(player().isPlaying());
		assertEquals(DonutProgress.State.STATE_PAUSE, ring.getState());

		// Another row's ring plays its track from the channel's list; the first ring empties.
		DonutProgress ring2 = (DonutProgress) row(page, "5002").findViewById(R.id.base_type_audio8_progress);
		ring2.performClick();
		awaitPlaying("5002");
		assertEquals(DonutProgress.State.STATE_START, ring2.getState());
		assertEquals(DonutProgress.State.STATE_STOP, ring.getState());
		assertEquals("02:30", time.getText().toString());
		// The tracks are queued in the list's order (newest first), so the one before is the row above.
		assertEquals("5003", player().getPrevoiusMusic().getMusicId());
	}
}
