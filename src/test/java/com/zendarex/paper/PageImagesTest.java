/*
 * Checks a paper's issue shown as page images. The first load writes a non-empty cache file, a
 * flip updates the page label and App's stored page, and the picker dialog lists one cell per page
 * and jumps to the one picked. A reopen with the managers cleared and no network still shows the
 * issue. Reopening offline returns to the page last shown. SystemManager's news-interval map holds
 * the fetch time that refreshData compares against a ten-minute limit.
 */
package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.base.App;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

/** An issue as page images, cached, flipped and picked; the ten-minute refresh rule. */
public class PageImagesTest extends ServerTest {

	@Test
	public void pagesComeFromTheServerAreCachedFlippedAndPicked() throws Exception {
		PaperScreens.freshProcess();
		PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		String date = App.getInstance().getDate();
		assertTrue(new File(FileUtils.getFileUrl("pDir17" + date + PaperScreens.TIANJIN,
				"tagId17" + date + "_" + date)).length() > 0);

		// Flip to the second page.
		PaperScreens.pages(tianjin).setCurrentItem(1);
		run(100);
		assertEquals("02版", PaperScreens.label(tianjin).getText().toString());
		// App keeps the zero-based page per paper type: 1 for the second page, labelled 02版.
		assertEquals(1, App.getInstance().getPaperPage(PaperScreens.TIANJIN));

		// The page tab in page mode opens the picker: one cell a page; a cell jumps there.
		tianjin.getView().findViewById(R.id.paper_tab_pdf).performClick();
		assertTrue(tianjin.getAct().getDlg().isShowing());
		assertEquals(3, tianjin.getgAdapter().getCount());
		assertEquals("03版", PaperScreens.cellText(tianjin, 2));
		PaperScreens.pick(tianjin, 2);
		assertEquals(2, PaperScreens.pages(tianjin).getCurrentItem());
		assertFalse(tianjin.getAct().getDlg().isShowing());
		assertEquals("03版", PaperScreens.label(tianjin).getText().toString());

		// The next open, with no network, shows the cached issue.
		PaperScreens.freshProcess();
		PaperScreens.offline();
		PaperFragment again = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(again, 3);
		assertEquals("1001", PaperScreens.firstArticle(PaperScreens.TIANJIN));
	}

	/**
	 * Page 3 read, the list shown and the reader opened again: back to the pages from the stored
	 * issue, page 3 shows.
	 */
	@Test
	public void theStoredIssueOpensOnThePageReadLast() throws Exception {
		PaperScreens.freshProcess();
		PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		PaperScreens.pages(tianjin).setCurrentItem(2);
		run(100);
		assertEquals("03版", PaperScreens.label(tianjin).getText().toString());
		tianjin.getView().findViewById(R.id.paper_tab_list).performClick();

		// There is no network from here on, so the reopened reader cannot fetch a newer issue.
		PaperScreens.offline();
		PaperFragment again = PaperScreens.paper(PaperScreens.openReader(), 0);
		again.getView().findViewById(R.id.paper_tab_pdf).performClick();
		PaperScreens.waitForPages(again, 3);
		assertEquals("03版", PaperScreens.label(again).getText().toString());
		assertEquals(2, PaperScreens.pages(again).getCurrentItem());
	}

	@Test
	public void theServerIsAskedAgainOnlyAfterTenMinutes() throws Exception {
		PaperScreens.freshProcess();
		PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		Map<String, Long> times = SystemManager.getInstance().getNewsInterval();
		String key = "tagId17" + App.getInstance().getDate() + PaperScreens.TIANJIN;
		// The time stamp the first load wrote under this paper's key.
		long fetched = times.get(key);

		tianjin.refreshData();
		run(1000);
		// An immediate refresh, still inside ten minutes, leaves the stamp as it was.
		assertEquals(fetched, (long) times.get(key));

		// Backdates the stamp by ten minutes and 1 ms: a fetched value of 1,000,000 becomes
		// 399,999, just past the limit.
		times.put(key, fetched - 10 * 60 * 1000L - 1);
		tianjin.refreshData();
		runUntil("a new fetch", new Callable<Boolean>() {
			public Boolean call() {
				// The backdated value is below fetched, so a value at or above it can only come
				// from a new fetch writing its time.
				return SystemManager.getInstance().getNewsInterval().get(key) >= fetched;
			}
		});
	}
}
