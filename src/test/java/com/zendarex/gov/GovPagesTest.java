/*
 * Drives the institution page, the life-services grid, the second gov centre and the subscription
 * screen under Robolectric, against the test server that ServerTest provides. Each test builds its
 * activity from an explicit intent, then polls with runUntil for the asynchronous answer before it
 * asserts on views. The institution test drops 9101 first so its toggle starts in the add state.
 * It then subscribes and unsubscribes again, which leaves the server as it found it. The
 * life-services test follows a tapped service into its web page and then starts the screen again
 * to read the grid from the cache.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.activity.ui.GovCenterMainActivity2;
import com.zendarex.activity.ui.IndexServiceActivity;
import com.zendarex.activity.ui.InstitutionActivity;
import com.zendarex.activity.ui.LifeServiceActivity;
import com.zendarex.activity.ui.SubscriptionActivity;
import com.zendarex.entry.NewsGroup;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The gov screens started by intent: one institution's news, life services, the second centre. */
public class GovPagesTest extends ServerTest {

	@Test
	public void institutionNewsWithSubscribeToggle() throws Exception {
		// Clears any subscription to 9101 that another test left, both on the server and in
		// SubscribeManager, so the toggle's first background is the add icon asserted below.
		Subscriptions.drop("9101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstitutionActivity.class);
		intent.putExtra("institution_id", "9101");
		intent.putExtra("institution_name", "天津日报");
		// setup() runs create, start and resume, so the fragment is attached and its first request
		// has been sent before the views are read.
		final InstitutionActivity page = Robolectric.buildActivity(InstitutionActivity.class, intent).setup().get();
		assertEquals("天津日报", ((TextView) page.findViewById(R.id.uibase_title)).getText().toString());
		Fragment news = page.getSupportFragmentManager().findFragmentById(R.id.my_l);
		assertTrue(news instanceof NewsFragment);
		// Uses find from ServerTest to locate the fragment's ListView.
		final ListView list = find(news.getView(), ListView.class);
		runUntil("the institution's news", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Views.rows takes header and footer views off the count, so the wait ends only
				// when data rows have come in.
				return Views.rows(list) > 0;
			}
		});
		// A list with header views counts the headers first in its adapter, so
		// getItem(getHeaderViewsCount()) is the first data item.
		assertEquals("本报今日要目",
				((NewsGroup) list.getAdapter().getItem(list.getHeaderViewsCount())).getGroup_data().get(0).getShort_title());
		final TextView toggle = (TextView) page.findViewById(R.id.uibase_next);
		// The shadow records which drawable resource built the background, and this is the only
		// way the toggle's state is read.
		assertEquals(R.drawable.add, shadowOf(toggle.getBackground()).getCreatedFromResId());

		// The toggle's answer comes back asynchronously, so the test waits for the background to
		// switch to del rather than asserting at once.
		toggle.performClick();
		runUntil("subscribed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(toggle.getBackground()).getCreatedFromResId() == R.drawable.del;
			}
		});
		assertTrue(SubscribeManager.getInstance().query("9101"));
		// The second click unsubscribes, which returns 9101 to the state the other tests expect.
		toggle.performClick();
		runUntil("unsubscribed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(toggle.getBackground()).getCreatedFromResId() == R.drawable.add;
			}
		});
	}

	/** The grid comes from the server, is cached, and shows from the cache on the next start. */
	@Test
	public void lifeServicesGridOpensAServiceAndIsCached() throws Exception {
		IndexServiceActivity services = Robolectric.buildActivity(IndexServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexServiceActivity.class)).setup().get();
		final GridView grid = (GridView) services.findViewById(R.id.grid);
		runUntil("life services", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The grid has no header views, so the adapter's raw count is the number of
				// services.
				return grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals("水电燃气", Views.text(grid, 0, R.id.title));
		// The row is drawn fresh by the adapter and never attached to the grid, so the click can
		// only reach a listener that getView set on the row itself, not the grid's item listener.
		Views.row(grid, 0).performClick();
		// getNextStartedActivity removes the intent it returns, so the read on the focus picture
		// below sees only that picture's intent.
		Intent open = shadowOf(services).getNextStartedActivity();
		assertEquals(LifeServiceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://api.example/gov/life/l01.html", open.getStringExtra("articleid"));
		// Starting LifeServiceActivity from the captured intent checks that the articleid URL
		// reaches its WebView.
		LifeServiceActivity service = Robolectric.buildActivity(LifeServiceActivity.class, open).setup().get();
		assertEquals("http://api.example/gov/life/l01.html",
				shadowOf(find(service.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());

		// the focus picture opens the focus service (once the dispatcher's 200 ms lock has passed)
		run(300);
		services.findViewById(R.id.img).performClick();
		// The focus picture opens l00, which is a different service from the grid's first row
		// (l01).
		assertEquals("http://api.example/gov/life/l00.html",
				shadowOf(services).getNextStartedActivity().getStringExtra("articleid"));

		// before the network answers, a new start already shows the cached grid
		ActivityController<IndexServiceActivity> again = Robolectric.buildActivity(IndexServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexServiceActivity.class)).create();
		// Only create() has run and nothing has been waited on, so the second grid's count can
		// only come from what onCreate filled from the cache. The test compares it with the count
		// the first screen got from the server.
		assertEquals(grid.getAdapter().getCount(),
				((GridView) again.get().findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void secondCentreShowsBothPagesOfType2() throws Exception {
		GovCenterMainActivity2 gov = Robolectric.buildActivity(GovCenterMainActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity2.class)).setup().get();
		assertEquals("政务大厅", ((TextView) gov.findViewById(R.id.rb_dating)).getText().toString());
		// Switching to the rb_dingyue tab is what starts the lists loading.
		gov.findViewById(R.id.rb_dingyue).performClick();
		final ListView systems = (ListView) gov.findViewById(R.id.lv1);
		// lv2 is a pull-to-refresh wrapper, and getRefreshableView gives the ListView inside it.
		final ListView orgs = ((PullToRefreshListView) gov.findViewById(R.id.lv2)).getRefreshableView();
		runUntil("type-2 institutions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the answer arrives, so it is checked first. The count
				// of 2 is the number of type-2 institutions the test server returns.
				return orgs.getAdapter() != null && orgs.getAdapter().getCount() == 2;
			}
		});
		assertEquals("政务部门", Views.text(systems, 0, R.id.tv));
	}

	@Test
	public void subscriptionScreenShowsItsTitle() {
		SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)).setup().get();
		// The title comes from the subscription string resource, so the test compares it through
		// getString rather than a literal.
		assertEquals(screen.getString(R.string.subscription),
				((TextView) screen.findViewById(R.id.uibase_title)).getText().toString());
	}
}
