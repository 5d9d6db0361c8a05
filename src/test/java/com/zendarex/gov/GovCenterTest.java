/*
 * Tests the government center screen. Its first pager page is a WebView on a bundled asset. The
 * second page shows a list of systems and a pull-to-refresh list of the chosen system's
 * institutions. Tapping an institution opens LocalDetailActivity with its id, and a row's read
 * image subscribes. The last test seeds a cached system list with one system the server lacks and
 * expects a fall back to the server's first system.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.GovCenterMainActivity;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.zendarex.utils.FileUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Tab 1: the government hall page and the institution browser by system. */
public class GovCenterTest extends ServerTest {

	@Test
	public void hallPageThenSystemsAndTheirInstitutions() throws Exception {
		GovCenterMainActivity gov = Robolectric.buildActivity(GovCenterMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity.class)).setup().get();
		// Gives the pager time to load the hall page before its URL is read.
		run(300);
		WebView hall = find(gov.findViewById(R.id.m_pager), WebView.class);
		assertEquals("file:///android_asset/gov/index.html", shadowOf(hall).getLastLoadedUrl());

		// The subscribe tab button moves the pager to page 1, where both lists are.
		gov.findViewById(R.id.rb_dingyue).performClick();
		assertEquals(1, ((ViewPager) gov.findViewById(R.id.m_pager)).getCurrentItem());
		final ListView systems = (ListView) gov.findViewById(R.id.lv1);
		// The pull-to-refresh wrapper is opened to the ListView that holds the rows.
		final ListView orgs = ((PullToRefreshListView) gov.findViewById(R.id.lv2)).getRefreshableView();
		runUntil("institutions of the first system", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return orgs.getAdapter() != null && orgs.getAdapter().getCount() == 2;
			}
		});
		assertEquals("市级机关", Views.text(systems, 0, R.id.tv));
		assertEquals("天津市人民政府", Views.text(orgs, 0, R.id.tv_name));
		assertEquals("订阅量：1.5万", Views.text(orgs, 1, R.id.tv_likes));

		// Position 1 is the second system, which is expected to have one institution.
		systems.performItemClick(null, 1, 1);
		runUntil("the second system's institution", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return orgs.getAdapter().getCount() == 1 && "天津日报".equals(Views.text(orgs, 0, R.id.tv_name));
			}
		});
		orgs.performItemClick(null, 0, 0);
		// The tapped institution's id travels as the institution_id extra.
		Intent page = shadowOf(gov).getNextStartedActivity();
		assertEquals(LocalDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("9101", page.getStringExtra("institution_id"));
	}

	@Test
	public void subscribeFromTheList() throws Exception {
		GovCenterMainActivity gov = Robolectric.buildActivity(GovCenterMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity.class)).setup().get();
		gov.findViewById(R.id.rb_dingyue).performClick();
		final ListView orgs = ((PullToRefreshListView) gov.findViewById(R.id.lv2)).getRefreshableView();
		runUntil("institutions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return orgs.getAdapter() != null && orgs.getAdapter().getCount() > 0;
			}
		});
		// Drops any subscription left from an earlier run, so the tap starts from not subscribed.
		Subscriptions.drop("9001");
		Views.row(orgs, 0).findViewById(R.id.img_read).performClick();
		runUntil("the subscription", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SubscribeManager.getInstance().query("9001");
			}
		});
		assertTrue(Subscriptions.onServer("9001"));
		// Removed again so that later tests and runs start unsubscribed.
		Subscriptions.drop("9001");
	}

	/** A system chosen from the cached list that the server no longer has falls back to the first. */
	@Test
	public void aChosenSystemTheServerDroppedFallsBackToTheFirst() throws Exception {
		// An earlier run kept one system more than the server now has, under an older timestamp.
		FileUtils.serializeObject(FileUtils.getInstitutionParentFilePath(13), HttpParseUtils.parseInstitutionParent(
				"{\"result\":{\"errorCode\":0,\"responseTimestamp\":\"old\"},\"data\":[{\"id\":\"101\",\"name\":\"市级机关\"},"
						+ "{\"id\":\"102\",\"name\":\"新闻媒体\"},{\"id\":\"103\",\"name\":\"已撤销系统\"}]}"));
		// The cached file now holds three systems under an older timestamp than the server's.
		final CountDownLatch tapped = new CountDownLatch(1);
		// holdAnswers gets the latch, which is released right after the tap. The route it replaces
		// is kept and put back in finally.
		StubServer.Route old = holdAnswers("/v2/gov/orglist", ex -> ex.param("parentid").isEmpty(), tapped);
		try {
			GovCenterMainActivity gov = Robolectric.buildActivity(GovCenterMainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity.class)).setup().get();
			gov.findViewById(R.id.rb_dingyue).performClick();
			final ListView systems = (ListView) gov.findViewById(R.id.lv1);
			final ListView orgs = ((PullToRefreshListView) gov.findViewById(R.id.lv2)).getRefreshableView();
			// The cached list, with its third system, is shown first.
			assertEquals(3, Views.rows(systems));
			systems.performItemClick(null, 2, 2);
			tapped.countDown();
			runUntil("the server's systems and the first one's institutions", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Two systems means the server's list replaced the cache, and the two
					// institutions are those of the first system.
					return Views.rows(systems) == 2 && Views.rows(orgs) == 2;
				}
			});
			assertEquals("市级机关", Views.text(systems, 0, R.id.tv));
			assertEquals("天津市人民政府", Views.text(orgs, 0, R.id.tv_name));
		} finally {
			// Counting down an already released latch does nothing, so this only matters when a
			// step before the tap failed.
			tapped.countDown();
			serverRoutes().put("/v2/gov/orglist", old);
		}
	}
}
