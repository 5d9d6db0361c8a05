package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.PageGridAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.ReadPaperActivity;
import com.zendarex.activity.widget.HotAreaImageView;
import com.zendarex.activity.widget.VerticalViewPager;
import com.zendarex.base.App;
import com.zendarex.entry.PaperHistory;
import com.zendarex.manager.SystemManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** How the tests reach the reader (the home screen's tab 3, as the app does) and read it. */
final class PaperScreens {

	static final String TIANJIN = "tianjian_daily";
	static final String PEOPLE = "people_daily";

	private PaperScreens() {
	}

	/**
	 * Forgets what an earlier test or screen left in the process-wide managers (pages, issue
	 * dates, refresh times), as a new process would.
	 */
	static void freshProcess() {
		for (String type : new String[] { TIANJIN, PEOPLE }) {
			SystemManager.getInstance().setPaperList(null, type);
			SystemManager.getInstance().setHistoryList(new ArrayList<PaperHistory>(), type);
		}
		SystemManager.getInstance().getNewsInterval().clear();
	}

	/**
	 * Opens home, lets its start-up preload store the default paper's dates (a later store would
	 * replace the list that the reader marks), taps tab 3 and builds the screen that the app starts.
	 */
	static ReadPaperActivity openReader() throws Exception {
		SystemManager.getInstance().setHistoryList(new ArrayList<PaperHistory>(), TIANJIN);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ServerTest.runUntil("the dates preloaded at start", new Callable<Boolean>() {
			public Boolean call() {
				return SystemManager.getInstance().getHistoryList(TIANJIN).size() == 3;
			}
		});
		home.findViewById(R.id.tab3).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ReadPaperActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ReadPaperActivity.class, next).setup().get();
	}

	/** The paper fragment at the reader's page (0: tianjian_daily, 1: people_daily). */
	static PaperFragment paper(ReadPaperActivity reader, int position) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager);
		return (PaperFragment) pager.getAdapter().instantiateItem(pager, position);
	}

	static VerticalViewPager pages(PaperFragment paper) {
		return (VerticalViewPager) paper.getView().findViewById(R.id.paper_verticalpager);
	}

	static TextView label(PaperFragment paper) {
		return (TextView) paper.getView().findViewById(R.id.pdf_select);
	}

	/** Waits until the paper's page pager holds the given number of pages. */
	static void waitForPages(final PaperFragment paper, final int count) throws Exception {
		ServerTest.runUntil(paper.getPaperType() + " pages", new Callable<Boolean>() {
			public Boolean call() {
				VerticalViewPager pager = pages(paper);
				return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
			}
		});
	}

	/** The id of the first article of the paper's first page as loaded now. */
	static String firstArticle(String type) {
		return SystemManager.getInstance().getPaperList(type).get(0).getItems().get(0).getId();
	}

	/** The shown page's image with its hot areas, once loaded. */
	static HotAreaImageView shownPage(PaperFragment paper) throws Exception {
		final VerticalViewPager pager = pages(paper);
		final HotAreaImageView[] found = new HotAreaImageView[1];
		ServerTest.runUntil("the page image", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View page = pager.getChildAt(i);
					HotAreaImageView image = (HotAreaImageView) page.findViewById(R.id.paper_hot_area);
					if (page.getLeft() == pager.getScrollX() && image.getChildCount() > 0) {
						found[0] = image;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** A finger down at (x, y) and up at (upX, upY). */
	static void tap(View view, float x, float y, float upX, float upY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
	}

	/** The picker dialog's grid cell at position, as the grid draws it. */
	static View cell(PaperFragment paper, int position) {
		ViewGroup grid = (ViewGroup) paper.getAct().getGridView();
		return paper.getgAdapter().getView(position, null, grid);
	}

	static String cellText(PaperFragment paper, int position) {
		return ((TextView) cell(paper, position).findViewById(R.id.paper_grid_text)).getText().toString();
	}

	static String cellDownload(PaperFragment paper, int position) {
		return ((TextView) cell(paper, position).findViewById(R.id.paper_grid_download)).getText().toString();
	}

	/** Taps the picker grid's cell at position. */
	static void pick(PaperFragment paper, int position) {
		PageGridAdapter adapter = paper.getgAdapter();
		paper.getAct().getGridView().performItemClick(cell(paper, position), position,
				adapter.getItemId(position));
	}

	/** Takes the device off the network. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
