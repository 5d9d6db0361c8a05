/*
 * Exercises news search opened from home's tab-bar icon. It checks the server's hot words, and a
 * typed keyword with its result rows, count label and input history. It also checks the same
 * search started by a voice broadcast, paging by getMoreData until the server has no more, and a
 * retry dialog for zero results. The last test works on InputHistoryManager alone and reads back
 * through a new instance, so the order, the move of a repeated keyword, the ten-entry cap and the
 * empty-keyword rule are checked as stored.
 */
package com.zendarex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.SearchNewsListAdapter;
import com.zendarex.activity.sensor.VoiceReceiver;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.SearchActivity;
import com.zendarex.activity.widget.SearchView;
import com.zendarex.base.App;
import com.zendarex.entry.KeyEntry;
import com.zendarex.manager.InputHistoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The news search with its hot words and input history. */
public class SearchTest extends ServerTest {

	/** The search screen as the tab bar's search icon opens it. */
	static SearchActivity openFromTabBar() {
		// Home is built from an explicit intent, its search icon is clicked, and the started
		// intent is replayed into a new SearchActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(App.getInstance(), HomeActivity.class)).setup().get();
		home.findViewById(R.id.search_iv).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	static void waitForResults(final SearchActivity search) throws Exception {
		runUntil("search results", new Callable<Boolean>() {
			public Boolean call() {
				// A screen without the progress layout counts as done, as does one whose layout is
				// no longer VISIBLE.
				return search.findViewById(R.id.uibase_progress_layout) == null
						|| search.findViewById(R.id.uibase_progress_layout).getVisibility() != View.VISIBLE;
			}
		});
	}

	/**
	 * Short titles in adapter order; the paging test turns them into a set to spot repeats.
	 */
	static List<String> titles(SearchNewsListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i).getShort_title());
		}
		return titles;
	}

	@Test
	public void searchFromTheTabBarListsMatchingNewsAndKeepsTheKeyword() throws Exception {
		final SearchActivity search = openFromTabBar();
		// The hot words come from the server.
		final SearchView hot = find(search.getWindow().getDecorView(), SearchView.class);
		runUntil("hot words", new Callable<Boolean>() {
			public Boolean call() {
				// The hot-word view is taken to be filled once it turns visible.
				return hot.getVisibility() == View.VISIBLE;
			}
		});
		ViewGroup rows = (ViewGroup) hot.findViewById(R.id.search_view_words);
		assertEquals(3, rows.getChildCount());
		assertTrue(find(rows, TextView.class).getText().length() > 0);

		EditText input = (EditText) search.findViewById(R.id.searchEt);
		input.setText("天津");
		search.findViewById(R.id.searchBtn).performClick();
		waitForResults(search);

		SearchNewsListAdapter adapter = search.getNewsAdapter();
		assertEquals(3, adapter.getCount());
		for (String title : titles(adapter)) {
			assertTrue(title, title.contains("天津"));
		}
		// Renders row 0 with no recycled view to check that the title binds to the row.
		View row = adapter.getView(0, null, search.getListView().getListView());
		assertEquals(adapter.getItem(0).getShort_title(),
				((TextView) row.findViewById(R.id.search_item_title)).getText().toString());
		assertEquals("共找到3条相关结果",
				((TextView) search.findViewById(R.id.tv_searchcount)).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_Layout).getVisibility());
		// The searched keyword lands at the front of the input history.
		assertEquals("天津", InputHistoryManager.getInstance().getInputHistory().get(0).getKeyword());

		// Emptying the field shows the history; its clear button empties it, on file too.
		input.setText("");
		assertEquals(View.VISIBLE, search.findViewById(R.id.input_history_Layout).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.input_history_listview);
		assertEquals("天津", ((KeyEntry) history.getAdapter().getItem(0)).getKeyword());
		search.findViewById(R.id.dele_input_history_layout).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.input_history_Layout).getVisibility());
		// A new manager, not the shared one, reads the stored list, so empty here means the clear
		// reached storage.
		assertTrue(new InputHistoryManager().getInputHistory().isEmpty());
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		SearchActivity search = openFromTabBar();
		// The history size before the attempt; an empty keyword must leave it unchanged.
		int kept = InputHistoryManager.getInstance().getInputHistory().size();
		((EditText) search.findViewById(R.id.searchEt)).setText("");
		search.findViewById(R.id.searchBtn).performClick();
		// Gives any request time to start; the progress layout staying GONE and no rows show that
		// none did.
		run(500);
		assertEquals(View.GONE, search.findViewById(R.id.uibase_progress_layout).getVisibility());
		assertEquals(0, search.getNewsAdapter().getCount());
		assertEquals(kept, InputHistoryManager.getInstance().getInputHistory().size());
	}

	@Test
	public void voiceResultsRunTheSameSearch() throws Exception {
		SearchActivity search = openFromTabBar();
		LocalBroadcastManager.getInstance(search).sendBroadcast(
				new Intent(VoiceReceiver.VOICE_ACTION).putExtra("key_word", "地铁"));
		// Lets the local broadcast reach the screen before waiting for the results.
		run(100);
		waitForResults(search);
		assertEquals("[地铁五号线全线试运行]", titles(search.getNewsAdapter()).toString());
		// The voice keyword is also written into the search field.
		assertEquals("地铁", ((EditText) search.findViewById(R.id.searchEt)).getText().toString());
	}

	/** A pull-up adds the next page after the last news shown, also after a voice search. */
	@Test
	public void laterPagesFollowTheLastNewsShown() throws Exception {
		SearchActivity search = openFromTabBar();
		LocalBroadcastManager.getInstance(search).sendBroadcast(
				new Intent(VoiceReceiver.VOICE_ACTION).putExtra("key_word", "津政"));
		run(100);
		waitForResults(search);
		// The first page holds 10 of the 13 results that the label reports.
		assertEquals(10, search.getNewsAdapter().getCount());
		assertEquals("共找到13条相关结果",
				((TextView) search.findViewById(R.id.tv_searchcount)).getText().toString());
		search.getMoreData();
		run(1000);
		assertEquals(13, search.getNewsAdapter().getCount());
		// 13 distinct titles: the second page added the remaining 3 with no repeats of the first
		// 10.
		assertEquals(13, new java.util.HashSet<String>(titles(search.getNewsAdapter())).size());
		search.getMoreData();
		run(1000);
		assertEquals(13, search.getNewsAdapter().getCount());
		// A third request past the end adds nothing and shows this toast instead.
		assertEquals("没有更多结果了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchWithoutResultsOffersARetry() throws Exception {
		SearchActivity search = openFromTabBar();
		// doSearch runs the search directly with the text flag, without the search button.
		search.doSearch("没有这样的新闻", SearchActivity.SEARCH_TEXT);
		waitForResults(search);
		assertEquals(0, search.getNewsAdapter().getCount());
		assertEquals("共找到0条相关结果",
				((TextView) search.findViewById(R.id.tv_searchcount)).getText().toString());
		// The dialog offering the retry is showing after zero results.
		assertTrue(search.getDialog().isShowing());
	}

	/** The history: newest first, a repeated keyword moves to the front, at most 10 kept. */
	@Test
	public void inputHistoryKeepsTheTenNewestKeywords() {
		InputHistoryManager manager = new InputHistoryManager();
		// Starts from an empty stored history so that earlier tests cannot shift the order.
		manager.initAndSyn(new ArrayList<KeyEntry>());
		for (int i = 1; i <= 12; i++) {
			manager.addSyn(key("k" + i));
		}
		manager.addSyn(key("k5"));
		manager.addSyn(key(""));
		List<String> words = new ArrayList<String>();
		for (KeyEntry entry : new InputHistoryManager().getInputHistory()) {
			words.add(entry.getKeyword());
		}
		// Trace: k1..k12 leave k12..k3 after the cap of 10, then k5 moves to the front, and the
		// empty keyword is not added.
		assertEquals("[k5, k12, k11, k10, k9, k8, k7, k6, k4, k3]", words.toString());
		assertFalse(words.contains(""));
	}

	/**
	 * A text-search KeyEntry with the given keyword.
	 */
	private static KeyEntry key(String word) {
		KeyEntry entry = new KeyEntry();
		entry.setKeyword(word);
		entry.setListen(SearchActivity.SEARCH_TEXT);
		return entry;
	}
}
