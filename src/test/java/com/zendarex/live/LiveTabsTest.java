package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.LiveRoomAdapter;
import com.zendarex.activity.fragment.ChatRoomFragment;
import com.zendarex.activity.fragment.LiveRoomFragment;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.zendarex.service.ChatPollingService;
import com.zendarex.service.LivePollingService;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import stub.server.StubServer;

/** The feed tab and the chat tab of a room, each kept filled by its polling service. */
public class LiveTabsTest extends LiveTest {

	static <T extends Fragment> T tab(LiveRoomActivity room, Class<T> cls) {
		for (Fragment f : room.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	static PullToRefreshListView list(Fragment tab) {
		return (PullToRefreshListView) tab.getView().findViewById(R.id.live_room_listView);
	}

	static LiveRoomAdapter adapter(Fragment tab) {
		ListAdapter adapter = list(tab).getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (LiveRoomAdapter) adapter;
	}

	static void waitForCount(final Fragment tab, final int count) throws Exception {
		runUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(tab).getCount() == count;
			}
		});
	}

	@Test
	public void feedAndChatFillFromTheirPollsAndPulls() throws Exception {
		LiveRoomActivity room = LiveRoomTest.openRoom("1010");
		final LiveRoomFragment feed = tab(room, LiveRoomFragment.class);
		runUntil("feed poll started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feed.isRunning();
			}
		});
		// The feed's first page (10 of the host's and guests' 12 posts), newest first.
		fireAlarm(LivePollingService.class);
		waitForCount(feed, 10);
		assertEquals("1010_f12", adapter(feed).getItem(0).getComment_id());
		// The chat tab takes over: the feed's poll stops, and the tab's own refresh fills the chat
		// list; its poll starts after the refresh and brings what is new.
		room.findViewById(R.id.live_room_hot_sort).performClick();
		final ChatRoomFragment chat = tab(room, ChatRoomFragment.class);
		assertNull(alarmFor(LivePollingService.class));
		runUntil("chat comments", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(chat).getCount() > 0;
			}
		});
		pollRestarts(ChatPollingService.class);
		assertTrue(chat.isRunning());
		fireAlarm(ChatPollingService.class);
		run(500);
		assertTrue(adapter(chat).getCount() > 0);
	}

	/**
	 * A tab's manual refresh pauses its poll, which starts again 12 or 20 s after the refresh's
	 * answer; the answer comes in real time, so the clock moves on a second a step until then.
	 */
	static void pollRestarts(final Class<? extends android.app.Service> service) throws Exception {
		runUntil(service.getSimpleName() + " alarm", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (alarmFor(service) != null) {
					return true;
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return false;
			}
		});
	}

	/** Opens the room and waits until its feed tab polls. */
	private static LiveRoomActivity roomWithFeedPoll() throws Exception {
		LiveRoomActivity room = LiveRoomTest.openRoom("1010");
		runUntil("feed poll started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return alarmFor(LivePollingService.class) != null;
			}
		});
		return room;
	}

	@Test
	public void leavingTheChatTabStopsItsPoll() throws Exception {
		LiveRoomActivity room = roomWithFeedPoll();
		room.findViewById(R.id.live_room_hot_sort).performClick();
		pollRestarts(ChatPollingService.class);
		room.findViewById(R.id.live_room_new_sort).performClick();
		assertNull(alarmFor(ChatPollingService.class));
		pollRestarts(LivePollingService.class);
	}

	/** A tab left before its refresh's poll restart comes keeps its poll stopped. */
	@Test
	public void aTabLeftBeforeItsPollRestartsStaysStopped() throws Exception {
		LiveRoomActivity room = roomWithFeedPoll();
		room.findViewById(R.id.live_room_hot_sort).performClick();
		final ChatRoomFragment chat = tab(room, ChatRoomFragment.class);
		runUntil("chat comments", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(chat).getCount() > 0;
			}
		});
		room.findViewById(R.id.live_room_new_sort).performClick();
		pollRestarts(LivePollingService.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(alarmFor(ChatPollingService.class));
		assertFalse(chat.isRunning());
	}

	/**
	 * A chat poll still on its way when the feed tab takes over, and answered with a new comment,
	 * leaves the since id that the feed polls with.
	 */
	@Test
	public void aChatPollAnsweredAfterTheFeedTookOverLeavesTheFeedsSinceId() throws Exception {
		LiveRoomActivity room = roomWithFeedPoll();
		room.findViewById(R.id.live_room_hot_sort).performClick();
		pollRestarts(ChatPollingService.class);
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch released = new CountDownLatch(1);
		StubServer.Route lists = holdAnswers("/v2/live/live", ex -> {
			boolean chat = "4".equals(ex.param("live_type"));
			if (chat) {
				asked.countDown();
			}
			return chat;
		}, released);
		try {
			post("http://api.example/v2/comments/comment", "articleid", "1010", "content", "刚刚看到直播");
			fireAlarm(ChatPollingService.class);
			runUntil("the chat poll", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return asked.getCount() == 0;
				}
			});
			room.findViewById(R.id.live_room_new_sort).performClick();
			runUntil("the feed's refresh", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !LiveDataUtils.getSinceId().isEmpty();
				}
			});
			String feedSince = LiveDataUtils.getSinceId();
			released.countDown();
			run(500);
			assertEquals(feedSince, LiveDataUtils.getSinceId());
		} finally {
			released.countDown();
			serverRoutes().put("/v2/live/live", lists);
		}
	}
}
