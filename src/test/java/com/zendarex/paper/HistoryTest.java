package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.ReadPaperActivity;
import com.zendarex.base.App;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.StubServer;

/**
 * Past issues by date, an issue downloaded and read with no network, and the
 * issue dates preloaded when home starts.
 */
public class HistoryTest extends ServerTest {

	/**
	 * Taps the history tab and waits for the dates in the picker. Online, the stored list that the
	 * picker shows first is replaced when the server's dates come; offline, no request is made.
	 */
	private static void openHistory(final PaperFragment paper, final int dates) throws Exception {
		paper.getView().findViewById(R.id.paper_tab_history).performClick();
		final List<PaperHistory> stored = SystemManager.getInstance().getHistoryList(paper.getPaperType());
		runUntil("the issue dates", new Callable<Boolean>() {
			public Boolean call() {
				return paper.getAct().getDlg().isShowing() && paper.getgAdapter().getCount() == dates
						&& (!CommonUtils.isNetworkConnected()
								|| SystemManager.getInstance().getHistoryList(paper.getPaperType()) != stored);
			}
		});
	}

	/** Waits until the loaded issue's first article is the given one. */
	private static void awaitArticle(String what, final String id) throws Exception {
		runUntil(what, new Callable<Boolean>() {
			public Boolean call() {
				return id.equals(PaperScreens.firstArticle(PaperScreens.TIANJIN));
			}
		});
	}

	@Test
	public void eachPaperListsItsOwnDatesAndOpensAnIssueByDate() throws Exception {
		PaperScreens.freshProcess();
		ReadPaperActivity reader = PaperScreens.openReader();
		PaperFragment tianjin = PaperScreens.paper(reader, 0);
		PaperScreens.waitForPages(tianjin, 3);
		openHistory(tianjin, 3);
		assertEquals("2015-03-03", PaperScreens.cellText(tianjin, 0));
		assertEquals("2015-03-01", PaperScreens.cellText(tianjin, 2));

		PaperScreens.pick(tianjin, 2);
		assertFalse(tianjin.getAct().getDlg().isShowing());
		assertEquals("2015-03-01", App.getInstance().getDate());
		assertEquals(2, App.getInstance().getDatePage(PaperScreens.TIANJIN));
		PaperScreens.waitForPages(tianjin, 2);
		assertEquals("1009", PaperScreens.firstArticle(PaperScreens.TIANJIN));
		assertEquals("01版", PaperScreens.label(tianjin).getText().toString());

		// The other paper has its own dates and its own date page.
		reader.findViewById(R.id.rb_people).performClick();
		PaperFragment people = PaperScreens.paper(reader, 1);
		openHistory(people, 2);
		assertEquals("2015-03-03", PaperScreens.cellText(people, 0));
		assertEquals("2015-03-02", PaperScreens.cellText(people, 1));
		assertEquals(0, App.getInstance().getDatePage(PaperScreens.PEOPLE));
	}

	@Test
	public void aDownloadedIssueOpensWithNoNetworkAndKeepsItsStateAfterARestart() throws Exception {
		PaperScreens.freshProcess();
		final PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		openHistory(tianjin, 3);
		assertEquals("下载", PaperScreens.cellDownload(tianjin, 1));

		PaperScreens.cell(tianjin, 1).findViewById(R.id.paper_grid_download).performClick();
		assertEquals("下载中", PaperScreens.cellDownload(tianjin, 1));
		runUntil("the download", new Callable<Boolean>() {
			public Boolean call() {
				return "已下载".equals(PaperScreens.cellDownload(tianjin, 1));
			}
		});
		// The 2 March issue: its pages, page images, articles and their pictures are kept.
		String page = SystemManager.getInstance().getPaperList(PaperScreens.TIANJIN).get(0).getPage_pic()
				.replace("20150303", "20150302");
		assertNotNull(ImageUtils.getCachedImagePath(page));
		assertNotNull(NewsDetailManager.getInstance().getNewsDetailJson("1005"));

		// A restart online: the dates the server sends still mark the issue.
		PaperScreens.freshProcess();
		PaperFragment online = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(online, 3);
		openHistory(online, 3);
		assertEquals("已下载", PaperScreens.cellDownload(online, 1));

		// A restart with no network: the picker still marks the issue, and it opens.
		PaperScreens.freshProcess();
		PaperScreens.offline();
		final PaperFragment offline = PaperScreens.paper(PaperScreens.openReader(), 0);
		run(500);
		openHistory(offline, 3);
		assertEquals("已下载", PaperScreens.cellDownload(offline, 1));
		PaperScreens.pick(offline, 1);
		runUntil("the downloaded issue", new Callable<Boolean>() {
			public Boolean call() {
				return "1005".equals(PaperScreens.firstArticle(PaperScreens.TIANJIN));
			}
		});
		PaperScreens.waitForPages(offline, 3);
		assertEquals(4, PaperScreens.shownPage(offline).getChildCount());
	}

	/**
	 * An issue whose pages come only after another date was picked is still kept under its own
	 * date, and opens with no network.
	 */
	@Test
	public void anIssueAnsweredAfterTheNextPickIsKeptUnderItsOwnDate() throws Exception {
		PaperScreens.freshProcess();
		final PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		// The pages of 2 March come only once 1 March has been picked; the app asks for those next.
		final CountDownLatch secondPicked = new CountDownLatch(1);
		StubServer.Route pages = holdAnswers("/v2/paper/getlist",
				ex -> "tjrb".equals(ex.param("paper_name")) && "2015-03-02".equals(ex.param("date")), secondPicked);
		try {
			openHistory(tianjin, 3);
			PaperScreens.pick(tianjin, 1);
			tianjin.getView().findViewById(R.id.paper_tab_history).performClick();
			PaperScreens.pick(tianjin, 2);
			secondPicked.countDown();
			awaitArticle("the 1 March issue", "1009");
		} finally {
			secondPicked.countDown();
			serverRoutes().put("/v2/paper/getlist", pages);
		}
		run(500);

		PaperScreens.freshProcess();
		PaperScreens.offline();
		final PaperFragment offline = PaperScreens.paper(PaperScreens.openReader(), 0);
		run(500);
		openHistory(offline, 3);
		PaperScreens.pick(offline, 1);
		awaitArticle("the stored 2 March issue", "1005");
	}

	@Test
	public void aDownloadWithNoNetworkStopsAndLeavesTheButton() throws Exception {
		PaperScreens.freshProcess();
		final PaperFragment tianjin = PaperScreens.paper(PaperScreens.openReader(), 0);
		PaperScreens.waitForPages(tianjin, 3);
		openHistory(tianjin, 3);
		PaperScreens.offline();
		PaperScreens.cell(tianjin, 2).findViewById(R.id.paper_grid_download).performClick();
		runUntil("the broken download", new Callable<Boolean>() {
			public Boolean call() {
				return "-100".equals(SystemManager.getInstance().getHistoryList(PaperScreens.TIANJIN).get(2)
						.isDownLoad());
			}
		});
		// The picker opened again offers the download again.
		tianjin.getAct().getDlg().dismiss();
		tianjin.getView().findViewById(R.id.paper_tab_history).performClick();
		assertEquals("下载", PaperScreens.cellDownload(tianjin, 2));
	}

	@Test
	public void homePreloadsTheDatesOfThePaperShownWithTheirDownloadMarks() throws Exception {
		PaperScreens.freshProcess();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// At start home preloads the dates of the paper the reader opens with.
		runUntil("the dates preloaded at start", new Callable<Boolean>() {
			public Boolean call() {
				return SystemManager.getInstance().getHistoryList(PaperScreens.TIANJIN).size() == 3;
			}
		});
		home.findViewById(R.id.tab3).performClick();
		ReadPaperActivity reader = Robolectric
				.buildActivity(ReadPaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final PaperFragment tianjin = PaperScreens.paper(reader, 0);
		PaperScreens.waitForPages(tianjin, 3);
		openHistory(tianjin, 3);
		PaperScreens.cell(tianjin, 0).findViewById(R.id.paper_grid_download).performClick();
		runUntil("the download", new Callable<Boolean>() {
			public Boolean call() {
				return "已下载".equals(PaperScreens.cellDownload(tianjin, 0));
			}
		});

		// Home started again (tab 0) preloads the shown paper's dates with the download marks.
		SystemManager.getInstance().setHistoryList(new ArrayList<PaperHistory>(), PaperScreens.TIANJIN);
		reader.findViewById(R.id.tab0).performClick();
		Intent again = shadowOf(reader).getNextStartedActivity();
		Robolectric.buildActivity(HomeActivity.class, again).setup();
		runUntil("the preloaded dates", new Callable<Boolean>() {
			public Boolean call() {
				return SystemManager.getInstance().getHistoryList(PaperScreens.TIANJIN).size() == 3;
			}
		});
		assertEquals("100", SystemManager.getInstance().getHistoryList(PaperScreens.TIANJIN).get(0).isDownLoad());
	}
}
