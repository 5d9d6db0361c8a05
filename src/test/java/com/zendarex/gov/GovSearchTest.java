/*
 * Exercises the institution search screen against the test server: a search started from the
 * KEYWORD extra, a new one typed and sent with the button, subscribing from a result row, and
 * opening a row's detail page. Rows are read through Views, which asks the adapter to draw a fresh
 * view for each position. Subscriptions to 9002 and 9101 are dropped before and after each test,
 * so every run starts from the same server state.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.GovSearchActivity;
import com.zendarex.activity.ui.InstitutionDetailActivity;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Institution search: by the intent's keyword and by the search button; rows subscribe and open. */
public class GovSearchTest extends ServerTest {

	@Test
	public void searchSubscribeAndOpen() throws Exception {
		// Drops 9002 so the row's add control starts unsubscribed.
		Subscriptions.drop("9002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovSearchActivity.class);
		intent.putExtra(GovSearchActivity.KEYWORD, "公安");
		GovSearchActivity search = Robolectric.buildActivity(GovSearchActivity.class, intent).setup().get();
		// getListView on this pull-to-refresh wrapper, from a different library package than the
		// one GovPagesTest uses, gives the inner ListView.
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getListView();
		runUntil("the results of the intent's keyword", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The exact count of 1 is how many institutions the keyword 公安 matches on the test
				// server.
				return Views.rows(list) == 1;
			}
		});
		assertEquals("天津市公安局", Views.text(list, 0, R.id.title));
		// This large count is shown shortened to ten-thousands (1.5万), while the next test expects
		// a small count printed plainly.
		assertEquals("订阅数:1.5万", Views.text(list, 0, R.id.sum));

		// The add control of a freshly drawn row works unattached because its listener is set in
		// getView.
		Views.row(list, 0).findViewById(R.id.add).performClick();
		runUntil("the subscription", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SubscribeManager.getInstance().query("9002");
			}
		});

		((EditText) search.findViewById(R.id.searchEt)).setText("天津");
		// The typed keyword replaces the results: 天津 yields 3 rows.
		search.findViewById(R.id.searchBtn).performClick();
		runUntil("the results of the typed keyword", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Views.rows(list) == 3;
			}
		});
		// Passes position 2 straight to the list's item-click listener without a view. The detail
		// page then shows which institution that position maps to.
		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(InstitutionDetailActivity.class.getName(), page.getComponent().getClassName());
		InstitutionDetailActivity detail = Robolectric.buildActivity(InstitutionDetailActivity.class, page).setup().get();
		assertEquals("天津日报", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// Removes the subscription this test made.
		Subscriptions.drop("9002");
	}

	/** Subscribing from the results adds one to a plain shown count. */
	@Test
	public void subscribingCountsOneMore() throws Exception {
		// With 9101 unsubscribed, the shown count starts at 860.
		Subscriptions.drop("9101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovSearchActivity.class);
		intent.putExtra(GovSearchActivity.KEYWORD, "日报");
		GovSearchActivity search = Robolectric.buildActivity(GovSearchActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getListView();
		runUntil("the results", new Callable<Boolean>() {
			public Boolean call() {
				return Views.rows(list) == 1;
			}
		});
		assertEquals("订阅数:860", Views.text(list, 0, R.id.sum));
		Views.row(list, 0).findViewById(R.id.add).performClick();
		runUntil("the new count", new Callable<Boolean>() {
			public Boolean call() {
				// Subscribing adds one to the shown count, so 860 becomes 861 without a new
				// search.
				return "订阅数:861".equals(Views.text(list, 0, R.id.sum));
			}
		});
		Subscriptions.drop("9101");
	}

	/** An empty keyword sends no search: the rows of the last one stay (the server would answer none). */
	@Test
	public void emptyKeywordIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovSearchActivity.class);
		intent.putExtra(GovSearchActivity.KEYWORD, "日报");
		GovSearchActivity search = Robolectric.buildActivity(GovSearchActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getListView();
		runUntil("the results", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Views.rows(list) == 1;
			}
		});
		((EditText) search.findViewById(R.id.searchEt)).setText("");
		search.findViewById(R.id.searchBtn).performClick();
		// Gives any request the button might have sent 500 ms to come back before the rows are
		// counted.
		run(500);
		assertEquals(1, Views.rows(list));
	}
}
