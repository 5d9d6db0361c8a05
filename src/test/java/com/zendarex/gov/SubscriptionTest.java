/*
 * Covers the my-subscriptions screen, reached through open(), which taps govsub on MyActivity and
 * builds the activity it started. The first test seeds one subscription, reads it, goes through
 * its page to the settings card and unsubscribes there, then asks the server with
 * Subscriptions.onServer. The second test has no subscriptions and shows recommendations. The
 * third feeds an offline record into synSubscription directly. Each test begins with dropAll, so
 * it starts from a known server list.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.activity.ui.LocalSet;
import com.zendarex.activity.ui.LocalSubscriptionActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.entry.Subscription;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.SubscribeManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My subscriptions (from the My tab): the list, the recommendations when empty, unsubscribing. */
public class SubscriptionTest extends ServerTest {

	@Test
	public void subscribedShowsInMySubscriptionsThenUnsubscribe() throws Exception {
		// dropAll syncs the list, then drops each subscription in it. Only 9002 is then added
		// back.
		Subscriptions.dropAll();
		Subscriptions.add("9002");
		LocalSubscriptionActivity mine = open();
		final ListView list = (ListView) mine.findViewById(R.id.sub_lv);
		runUntil("my subscriptions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 1;
			}
		});
		assertEquals(View.VISIBLE, mine.findViewById(R.id.sub_layout).getVisibility());
		assertEquals("天津市公安局", Views.text(list, 0, R.id.tv_name));

		// the row opens the institution page, whose settings card unsubscribes
		list.performItemClick(null, 0, 0);
		Intent pageIntent = shadowOf(mine).getNextStartedActivity();
		LocalDetailActivity page = Robolectric.buildActivity(LocalDetailActivity.class, pageIntent).setup().get();
		page.findViewById(R.id.img_about).performClick();
		LocalSet set = Robolectric.buildActivity(LocalSet.class, shadowOf(page).getNextStartedActivity()).setup().get();
		set.findViewById(R.id.img_sub).performClick();
		runUntil("the unsubscription", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !SubscribeManager.getInstance().query("9002");
			}
		});
		// onServer syncs again from the server, so this checks the server's list and not only the
		// local one.
		assertFalse(Subscriptions.onServer("9002"));
	}

	@Test
	public void noSubscriptionsShowsRecommendationsThatOpenTheirPage() throws Exception {
		Subscriptions.dropAll();
		LocalSubscriptionActivity mine = open();
		final ListView recommended = (ListView) mine.findViewById(R.id.recommend_subscription_list);
		runUntil("recommendations", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recommended.getAdapter().getCount() > 0;
			}
		});
		assertEquals(View.GONE, mine.findViewById(R.id.sub_layout).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.sub_recommend_layout).getVisibility());
		// the institutions first, then the articles of the second group
		assertEquals("天津市人民政府", Views.text(recommended, 0, R.id.title));
		// The exact count fixes how many items the test server's recommendation answer produces.
		assertEquals(5, recommended.getAdapter().getCount());
		recommended.performItemClick(null, 0, 0);
		Intent page = shadowOf(mine).getNextStartedActivity();
		assertEquals(LocalDetailActivity.class.getName(), page.getComponent().getClassName());
		// The first recommendation, 天津市人民政府, opens the page of institution 9001.
		assertEquals("9001", page.getStringExtra("institution_id"));
	}

	/**
	 * A change kept offline goes with the next sync; the server's list then replaces the local
	 * one, and an empty answer empties it.
	 */
	@Test
	public void offlineChangeIsMergedIntoTheNextSync() throws Exception {
		Subscriptions.dropAll();
		// The offline record carries only the id. Its name fields are empty strings.
		SubscribeManager.getInstance().setOffLineSubscription(new Subscription("9101", "", "", "", ""));
		// The result is read on the next line with no waiting, so this call must finish the sync
		// before it returns.
		new HttpRequestUtils().synSubscription(null, "1");
		Subscription held = SubscribeManager.getInstance().getShowSubscibeList().get(0);
		assertEquals("天津日报", held.getOrg_name());
		// After the merge, the server's entry replaces the offline one: the name is filled in and
		// the offline flag is cleared.
		assertFalse(held.isOffLine());

		Subscriptions.drop("9101");
		// Dropping the only subscription leaves the local list empty.
		assertTrue(SubscribeManager.getInstance().getShowSubscibeList().isEmpty());
	}

	/** My subscriptions as the My tab opens them. */
	private static LocalSubscriptionActivity open() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup().get();
		my.findViewById(R.id.govsub).performClick();
		// The activity is built from the intent the My tab started, so it gets exactly the extras
		// that tab passes.
		return Robolectric.buildActivity(LocalSubscriptionActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
	}
}
