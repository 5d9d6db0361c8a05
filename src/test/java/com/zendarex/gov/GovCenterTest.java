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
import com.zendarex.manager.SubscribeManager;
import com.zendarex.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tab 1: the government hall page and the institution browser by system. */
public class GovCenterTest extends ServerTest {

	@Test
	public void hallPageThenSystemsAndTheirInstitutions() throws Exception {
		GovCenterMainActivity gov = Robolectric.buildActivity(GovCenterMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity.class)).setup().get();
		run(300);
		WebView hall = find(gov.findViewById(R.id.m_pager), WebView.class);
		assertEquals("file:///android_asset/gov/index.html", shadowOf(hall).getLastLoadedUrl());

		gov.findViewById(R.id.rb_dingyue).performClick();
		assertEquals(1, ((ViewPager) gov.findViewById(R.id.m_pager)).getCurrentItem());
		final ListView systems = (ListView) gov.findViewById(R.id.lv1);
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

		systems.performItemClick(null, 1, 1);
		runUntil("the second system's institution", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return orgs.getAdapter().getCount() == 1 && "天津日报".equals(Views.text(orgs, 0, R.id.tv_name));
			}
		});
		orgs.performItemClick(null, 0, 0);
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
		Subscriptions.drop("9001");
		Views.row(orgs, 0).findViewById(R.id.img_read).performClick();
		runUntil("the subscription", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SubscribeManager.getInstance().query("9001");
			}
		});
		assertTrue(Subscriptions.onServer("9001"));
		Subscriptions.drop("9001");
	}
}
