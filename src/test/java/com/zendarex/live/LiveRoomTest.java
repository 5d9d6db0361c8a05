package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.service.LiveStatusPollingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.server.Exchange;
import stub.server.StubServer;

/** A live room opened from its list row, with its header, guests, status and count. */
public class LiveRoomTest extends LiveTest {

	/** The room the row of the article opens, from the home screen's channel 1. */
	static LiveRoomActivity openRoom(String articleId) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		row(homePage(home, "1"), articleId).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// On a device the window is up before the detail comes back; this host answers sooner
		// than it lays out, so the room's background tasks wait until the window is up.
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		final LiveRoomActivity room;
		try {
			room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		for (Runnable task : held) {
			new Thread(task).start();
		}
		runUntil("room detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !room.isDetailNull();
			}
		});
		return room;
	}

	static String text(LiveRoomActivity room, int id) {
		TextView view = (TextView) room.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
	}

	@Test
	public void showsHeaderGuestsAndTheStatusServicesCounts() throws Exception {
		final LiveRoomActivity room = openRoom("1010");
		assertEquals("两会代表在线访谈直播", text(room, R.id.live_room_titleTv));
		assertEquals("导读：两会代表做客直播间，与网友在线交流城市发展话题。", text(room, R.id.live_room_desc));

		// A guest's card opens from the guest pager and closes with its close button.
		ViewPager guests = (ViewPager) room.findViewById(R.id.live_room_top_guest);
		assertEquals(2, guests.getAdapter().getCount());
		View guest = findText(guests, "李委员");
		while (guest.getParent() != guests) {
			guest = (View) guest.getParent();
		}
		guest.performClick();
		View card = room.findViewById(R.id.live_guest_desc_layout);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("市政协委员", text(room, R.id.guest_desc));
		room.findViewById(R.id.guest_del).performClick();
		assertEquals(View.GONE, card.getVisibility());

		// The status service, started by its alarm, brings the status and the participants.
		fireAlarm(LiveStatusPollingService.class);
		runUntil("status and count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(room, R.id.live_room_status).startsWith("直播中")
						&& text(room, R.id.live_room_participation).endsWith("人参与");
			}
		});
		assertEquals("直播中...", text(room, R.id.live_room_status));
	}

	/** The guests of the server's detail replace those of the kept one on the guest pager. */
	@Test
	public void theServersGuestsReplaceTheKeptOnes() throws Exception {
		openRoom("1010");
		final JsonObject answer = JsonParser.parseString(
				post("http://api.example/v2/content/getdetail", "articleid", "1010")).getAsJsonObject();
		answer.getAsJsonObject("data").add("guestlist",
				JsonParser.parseString("[{\"name\":\"王专家\",\"description\":\"城市规划专家\"}]"));
		final CountDownLatch keptShown = new CountDownLatch(1);
		Map<String, StubServer.Route> routes = serverRoutes();
		final StubServer.Route old = routes.get("/v2/content/getdetail");
		routes.put("/v2/content/getdetail", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (!"1010".equals(ex.param("articleid"))) {
					old.handle(ex);
					return;
				}
				hold(keptShown);
				ex.sendJson(200, answer);
			}
		});
		try {
			LiveRoomActivity room = openRoom("1010");
			final ViewPager guests = (ViewPager) room.findViewById(R.id.live_room_top_guest);
			runUntil("the kept guests", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return findText(guests, "李委员") != null;
				}
			});
			keptShown.countDown();
			runUntil("the server's guests", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return guests.getAdapter().getCount() == 1;
				}
			});
			assertNotNull(findText(guests, "王专家"));
			assertNull(findText(guests, "张代表"));
			assertNull(findText(guests, "李委员"));
		} finally {
			keptShown.countDown();
			routes.put("/v2/content/getdetail", old);
		}
	}
}
