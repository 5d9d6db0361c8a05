package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.PaperListMergeAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.base.App;
import com.zendarex.entry.PaperItem;
import com.zendarex.manager.SystemManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The issue as an article list, and its pull-down refresh. */
public class ArticleListTest extends ServerTest {

	@Test
	public void listShowsPagesAndRowsAndRefreshesOnPull() throws Exception {
		PaperScreens.freshProcess();
		final PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);

		tianjin.getView().findViewById(R.id.paper_tab_list).performClick();
		assertEquals(View.VISIBLE, tianjin.getView().findViewById(R.id.news_content_layout).getVisibility());
		assertEquals("版面", PaperScreens.label(tianjin).getText().toString());
		final PaperListMergeAdapter adapter = tianjin.getAdapter();
		runUntil("the list", new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() > 0;
			}
		});
		// Page 01 (articles in rows 1, 2, 2, 3), 02 (1, 2, 2) and 03 (1, 2): a header a page and
		// one row for each page row, the two articles of row 2 side by side.
		assertEquals(10, adapter.getCount());
		assertEquals("01版", adapter.getItem(0));
		@SuppressWarnings("unchecked")
		List<PaperItem> pair = (List<PaperItem>) adapter.getItem(2);
		assertEquals("1002", pair.get(0).getId());
		assertEquals("1003", pair.get(1).getId());

		// A pull on the header asks the server again within the ten minutes, and ends.
		final String key = "tagId17" + App.getInstance().getDate() + PaperScreens.TIANJIN;
		final long before = SystemManager.getInstance().getNewsInterval().get(key);
		run(20);
		final PullToRefreshListView list = (PullToRefreshListView) tianjin.getView().findViewById(R.id.listView);
		list.setRefreshing();
		assertTrue(list.isRefreshing());
		runUntil("the refreshed list", new Callable<Boolean>() {
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
		assertTrue(SystemManager.getInstance().getNewsInterval().get(key) > before);
		assertEquals(10, adapter.getCount());
		assertFalse(tianjin.getAct().getDlg().isShowing());
	}
}
