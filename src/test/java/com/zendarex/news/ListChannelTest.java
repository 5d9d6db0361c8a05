/*
 * Drives home's channel lists and SecondNewsListActivity against the test server. Touch gestures
 * are built from MotionEvents, and network state is set through the ConnectivityManager shadow.
 * Each channel keeps a serialized cache at FileUtils.getFileUrl("pDir"+id, "tagId"+id), and every
 * opener here clears SystemManager's news-interval entry "tagId"+id first. The helpers run in a
 * fixed order: openHome waits for the pager, page waits for a fragment's view, and only then are
 * rows read or pulled. Server pages seen here are 10 rows for channel 1, 2 more on its next page,
 * and 7 for channel 2.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.HomePagerAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.SecondNewsListActivity;
import com.zendarex.base.App;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.Exchange;
import stub.server.StubServer;

/** A channel's news list on home (cache first, server page, pull down, load more, tips). */
public class ListChannelTest extends ServerTest {

	@Test
	public void showsTheCachedCopyFirstThenTheServersPageWhichIsCachedForTheNextOpen() throws Exception {
		// Channel 2 (home's second page) was last seen with one row that the server no longer has.
		final String cache = FileUtils.getFileUrl("pDir2", "tagId2");
		// A one-row list in the same NewsGroup JSON shape the server uses, so the list can read it
		// back.
		ArrayList<NewsGroup> old = new ArrayList<NewsGroup>();
		old.add(HttpParseUtils.getGsonInstance().fromJson("{\"group_style\":\"group_style1\",\"group_data\":"
				+ "[{\"id\":\"2000\",\"short_title\":\"昨天的旧闻\",\"type\":\"news\",\"news_link\":\"1|2000\"}]}",
				NewsGroup.class));
		// Written before home opens, so the first thing the list can show is this row.
		FileUtils.serializeObject(cache, old);
		// Clearing tagId2 keeps a stored interval from affecting this open.
		SystemManager.getInstance().getNewsInterval().remove("tagId2");

		// Offline, the cached copy shows, and pulling down only tells that the network is gone.
		setOnline(false);
		HomeActivity home = openHome();
		// Page index 1 is channel 2, home's second page.
		final BaseListFragment list = page(home, 1);
		runUntil("the cached row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "昨天的旧闻".equals(firstTitle(list));
			}
		});
		// Reset so the toast read below can only come from this pull.
		ShadowToast.reset();
		// Dragging from 100 to 700 moves 600 pixels downward, a pull to refresh from the top.
		pull(list.getListView(), 100, 700);
		assertEquals("网络不给力!", ShadowToast.getTextOfLatestToast());
		// The refusal must leave the single cached row in place.
		run(300);
		assertEquals(1, list.getAdapter().getCount());

		setOnline(true);
		// The same pull while online replaces the cached row with the server's seven.
		pull(list.getListView(), 100, 700);
		runUntil("the server's page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 7;
			}
		});
		// A short pause lets the rows lay out, since firstTitle reads on-screen child views.
		run(100);
		assertEquals("津城早市人气旺", firstTitle(list));
		// The cache is written apart from the display, so it is awaited on its own until the saved
		// list has seven rows.
		runUntil("the server's page in the cache", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object saved = FileUtils.unserializeObject(cache);
				return saved instanceof List && ((List<?>) saved).size() == 7;
			}
		});
	}

	/** The home screen's first channel, once its first page from the server is shown. */
	private static BaseListFragment firstPage() throws Exception {
		// Cleared so that channel 1 is asked from the server on this open.
		SystemManager.getInstance().getNewsInterval().remove("tagId1");
		final BaseListFragment list = page(openHome(), 0);
		runUntil("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ten rows is the server's first page for channel 1.
				return list.getAdapter().getCount() == 10;
			}
		});
		run(300);
		return list;
	}

	@Test
	public void reachingTheEndLoadsThePageAfterTheLastRowAndPullingDownStartsOver() throws Exception {
		final BaseListFragment list = firstPage();
		// The refresh wrapper holds the inner ListView, whose positions include the load-more row.
		final ListView rows = list.getListView().getListView();
		// The last row of the page (the load-more row after it cannot be selected).
		rows.setSelection(rows.getCount() - 2);
		// Selecting the last row brings the next page: 10 rows plus 2 gives 12.
		runUntil("the next page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 12;
			}
		});
		// Ids go into a set, so any overlap between the two pages would leave fewer than 12.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			ids.add(((NewsGroup) list.getAdapter().getItem(i)).getGroup_data().get(0).getId());
		}
		assertEquals("no row twice", 12, ids.size());
		runUntil("the next page appended to the cache", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The cache file grows as well and holds all 12 rows, not only the new page.
				Object saved = FileUtils.unserializeObject(FileUtils.getFileUrl("pDir1", "tagId1"));
				return saved instanceof List && ((List<?>) saved).size() == 12;
			}
		});

		// Pulling up again past the last page finds nothing more; the "no more" footer stays one.
		rows.setSelection(11);
		// Position 11 is the last of the 12 rows.
		run(300);
		ShadowToast.reset();
		// A drag upward from 300 to 0 pulls from the bottom to ask for more.
		pull(list.getListView(), 300, 0);
		runUntil("the no-data tip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getInstance().getString(R.string.no_data_notify_text)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		run(300);
		// 14 is the 12 rows, the load-more row and the no-more footer; a second footer would give
		// 15.
		assertEquals("rows, the add-more row and one footer", 14, rows.getCount());

		// Back to the top, where a downward pull starts a refresh.
		rows.setSelection(0);
		run(300);
		pull(list.getListView(), 100, 700);
		runUntil("the first page again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		// After starting over, the first page's own first title shows again.
		assertEquals("天津港新航线开通", firstTitle(list));
	}

	/** A next page that the server fails to give ends the list's loading state. */
	@Test
	public void aFailedNextPageEndsTheLoading() throws Exception {
		final BaseListFragment list = firstPage();
		// Counts calls to the failing route, so the wait can tell that the next page was
		// requested.
		final AtomicInteger failed = new AtomicInteger();
		// Replacing the content-list route here affects every request until it is removed in
		// finally.
		Map<String, StubServer.Route> routes = serverRoutes();
		routes.put("api.newsapp.example/v2/content/getcontentlist", new StubServer.Route() {
			public void handle(Exchange ex) throws java.io.IOException {
				failed.incrementAndGet();
				// A 500 with result -1 is the failure the list must handle.
				ex.reply(500, Exchange.result(-1, "down"), null);
			}
		});
		try {
			ListView rows = list.getListView().getListView();
			rows.setSelection(rows.getCount() - 2);
			runUntil("the next page asked for", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return failed.get() > 0;
				}
			});
			run(1000);
		} finally {
			routes.remove("api.newsapp.example/v2/content/getcontentlist");
		}
		// After the failure the list must not be left refreshing, and its 10 rows must remain.
		assertFalse("the list still loading", list.getListView().isRefreshing());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyChannelShowsTheNoDataTip() throws Exception {
		ShadowToast.reset();
		// Channel 404 has no items, so its list must end with the no-data toast.
		openChannel("404", "空栏目");
		runUntil("the no-data tip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getInstance().getString(R.string.no_data_notify_text)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * true sets a connected Wi-Fi network; false leaves no active network.
	 */
	static void setOnline(boolean online) {
		ConnectivityManager network = (ConnectivityManager) App.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	public static HomeActivity openHome() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(App.getInstance(), HomeActivity.class)).setup().get();
		runUntil("the channel pages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than one page means the channel list has arrived and pages exist beyond the
				// first.
				return home.getPager().getAdapter().getCount() > 1;
			}
		});
		return home;
	}

	public static BaseListFragment page(HomeActivity home, final int position) throws Exception {
		final HomePagerAdapter pages = (HomePagerAdapter) home.getPager().getAdapter();
		runUntil("page " + position, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A fragment has a view only once the pager has created it, so position must fall
				// within the pages the pager made.
				return pages.getFragments().get(position).getView() != null;
			}
		});
		return (BaseListFragment) pages.getFragments().get(position);
	}

	/** Starts SecondNewsListActivity as its starter does, with a channel of the given id. */
	static SecondNewsListActivity openChannel(String id, String name) {
		// The channel is built from JSON, so its fields are set the way the app's Gson instance
		// sets them.
		TopChannel channel = HttpParseUtils.getGsonInstance().fromJson("{\"category_id\":\"" + id
				+ "\",\"name\":\"" + name + "\",\"category_type\":\"normal\",\"sys_type\":\"cms\"}",
				TopChannel.class);
		// Clears the interval entry for this channel, as the home openers do.
		SystemManager.getInstance().getNewsInterval().remove("tagId" + id);
		Intent intent = new Intent(App.getInstance(), SecondNewsListActivity.class);
		intent.putExtra(SecondNewsListActivity.TYPE_TOPCHANNEL, channel);
		intent.putExtra(SecondNewsListActivity.TYPE_TITLE, name);
		return Robolectric.buildActivity(SecondNewsListActivity.class, intent).setup().get();
	}

	/** The title the list shows in its first row on screen, or null. */
	static String firstTitle(BaseListFragment list) {
		ListView rows = list.getListView().getListView();
		// Returns the first on-screen child that has a tv_title view; children without one are
		// skipped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View title = rows.getChildAt(i).findViewById(R.id.tv_title);
			if (title instanceof TextView) {
				return ((TextView) title).getText().toString();
			}
		}
		return null;
	}

	/** A finger drag over the list from one height to another, then release. */
	static void pull(PullToRefreshListView view, float fromY, float toY) throws Exception {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Four points: down at fromY, a move a tenth of the way, a move to toY, and a release
		// there; for 100 to 700 that is 100, 160, 700, 700.
		float[] ys = { fromY, fromY + (toY - fromY) / 10, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// The events share one down time and are 20 ms apart, so the view sees them as one
			// gesture.
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(event);
			// recycle after dispatch returns the event to MotionEvent's pool.
			event.recycle();
		}
		// A pause so the view can act on the release.
		run(100);
	}
}
