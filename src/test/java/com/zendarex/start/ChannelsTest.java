/*
 * Tests the home channel strip and pager against the stored channel list: which channels show,
 * which ones the server adds hidden, editing the channels, and reloading them after the invitation
 * broadcast. Several tests first wait until 16 channels are stored, because the server's list is
 * not stored the moment home opens. newProcess then lets the next home read the stored list. The
 * last test calls the ChannelDataUtils merge directly on plain TopChannel objects and traces where
 * each one ends up.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.ChannelSelectedActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.channel.ChannelDBManager;
import com.zendarex.manager.channel.ChannelDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The home channels, editing them, and reloading them on the invitation broadcast. */
public class ChannelsTest extends StartCase {

	/**
	 * The five visible channels in strip order; the pager has one page per channel.
	 */
	private static final List<String> SHOWN = Arrays.asList("要闻", "天津", "图片", "听新闻", "问政");

	/**
	 * The labels of the navigation strip, in order.
	 */
	static List<String> strip(HomeActivity home) {
		return texts(home.findViewById(R.id.news_list_navigation));
	}

	static void waitStored(final int count) throws Exception {
		runUntil(count + " channels stored", new Callable<Boolean>() {
			public Boolean call() {
				List<TopChannel> all = ChannelDBManager.getInstance().getAllChannels();
				// getAllChannels can return null before anything is stored.
				return all != null && all.size() == count;
			}
		});
	}

	@Test
	public void homeShowsTheChannelsAndTheServerListIsReadOnTheNextStart() throws Exception {
		HomeActivity home = home();
		assertEquals(SHOWN, strip(home));
		assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		// the server's list (16 channels, 津政 among the hidden ones) is stored for the next start
		waitStored(16);
		// The home opened after newProcess must show the same strip, now read from the stored
		// list.
		newProcess();
		home = home();
		assertEquals(SHOWN, strip(home));
		// 津政 is stored among the channels even though it is hidden.
		assertTrue(names(ChannelDataUtils.getInstance().getClassifys()).contains("津政"));
	}

	@Test
	public void swipingAndTappingTheStripChangePage() throws Exception {
		HomeActivity home = home();
		ViewPager pager = home.findViewById(R.id.pager);
		find(home.findViewById(R.id.news_list_navigation), "图片").performClick();
		// Lets the pager finish moving before its current item is read.
		settle(pager);
		// 图片 is the third label, index 2, and its category id is 3.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3", ChannelDataUtils.getInstance().getCurrentTopChannel().getCategory_id());
		// A left swipe moves one page on, to 听新闻 at index 3, and selects its label in the strip.
		swipeLeft(pager);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("听新闻", ChannelDataUtils.getInstance().getCurrentTopChannel().getName());
		assertTrue(find(home.findViewById(R.id.news_list_navigation), "听新闻").isSelected());
	}

	@Test
	public void editedChannelsAreSavedAndHomeReloadsThem() throws Exception {
		HomeActivity home = home();
		waitStored(16);
		home.findViewById(R.id.btn_sort).performClick();
		// The sort button starts the editor for a result with request code 2002.
		ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(2002, edit.requestCode);
		ChannelSelectedActivity editor = open(ChannelSelectedActivity.class, edit.intent);
		View grid = editor.findViewById(R.id.customSelectedView);
		// Tapping 天津 removes it from the shown channels, and tapping 体育 adds it at the end, as the
		// edited list below shows.
		find(grid, "天津").performClick();
		find(grid, "体育").performClick();
		// Back sets RESULT_OK on the editor, and the test then hands that result to home itself.
		editor.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, null);
		List<String> edited = Arrays.asList("要闻", "图片", "听新闻", "问政", "体育");
		assertEquals(edited, strip(home));
		assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		// The store is updated later than the strip, so the test waits for it before the restart.
		runUntil("the edit stored", new Callable<Boolean>() {
			public Boolean call() {
				return names(ChannelDBManager.getInstance().getVisibleChannels()).contains("体育");
			}
		});
		newProcess();
		assertEquals(edited, strip(home()));
	}

	@Test
	public void invitationBroadcastReloadsTheChannels() throws Exception {
		HomeActivity home = home();
		waitStored(16);
		// what an accepted invitation code does: a hidden channel becomes shown, then the broadcast
		List<TopChannel> all = ChannelDBManager.getInstance().getAllChannels();
		for (TopChannel channel : all) {
			if ("财经".equals(channel.getName())) {
				channel.setVisible(true);
			}
		}
		ChannelDataUtils.getInstance().getVisibleChannels(all);
		LocalBroadcastManager.getInstance(home)
				.sendBroadcast(new Intent(MyActivity.CHANGE_TOPCHANNEL_FORM_INVITATION_CODE));
		// After 100 ms, the strip must include 财经 and the pager must have six pages.
		run(100);
		assertTrue(strip(home).contains("财经"));
		assertEquals(6, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** The merge of a chosen list into the channels: chosen ones shown, and moved to the end in list order. */
	@Test
	public void mergeShowsTheChosenChannelsAtTheEndInTheirOrder() {
		// At the start, only channel 1 is visible.
		TopChannel a = channel("1", true);
		TopChannel b = channel("2", false);
		TopChannel c = channel("3", false);
		TopChannel d = channel("4", false);
		// The chosen order is 3, 1, 2, as new objects; the originals are the ones made visible, so
		// matching goes by category id.
		List<TopChannel> chosen = new ArrayList<TopChannel>(Arrays.asList(channel("3", false), channel("1", false),
				channel("2", false)));
		List<TopChannel> merged = ChannelDataUtils.getInstance()
				.getNoRepeatTopChannels(new ArrayList<TopChannel>(Arrays.asList(a, b, c, d)), chosen);
		// Channel 1 was already visible and keeps its place. Channels 3 and 2 were hidden, so they
		// move behind 4 in the chosen order. Channel 4 was not chosen and stays hidden.
		assertEquals(Arrays.asList(a, d, c, b), merged);
		assertTrue(a.isVisible() && b.isVisible() && c.isVisible());
		assertEquals(false, d.isVisible());
		// an empty choice leaves the list as it was
		List<TopChannel> same = new ArrayList<TopChannel>(Arrays.asList(b, a));
		// A null choice returns the list in its original order, b before a.
		assertEquals(Arrays.asList(b, a), ChannelDataUtils.getInstance().getNoRepeatTopChannels(same, null));
	}

	/**
	 * Builds a channel whose name is c followed by its id.
	 */
	private static TopChannel channel(String id, boolean visible) {
		TopChannel channel = new TopChannel();
		channel.setCategory_id(id);
		channel.setName("c" + id);
		channel.setVisible(visible);
		return channel;
	}
}
