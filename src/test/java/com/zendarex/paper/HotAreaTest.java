/*
 * Drives the paper reader the way a user does: the managers are emptied, the reader is opened from
 * home, the first paper's three pages are loaded, and touch events go to the shown page's
 * HotAreaImageView. A tap inside an article's area must start NewsDetailActivity with that
 * article's id and paper type, and the detail screen's request then fills NewsDetailManager. A tap
 * between areas or a 15 px drag must start nothing. A page whose first area has a malformed point
 * must still load and report the next area's id through its callback.
 */
package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.activity.ui.ReadPaperActivity;
import com.zendarex.activity.widget.HotAreaImageView;
import com.zendarex.entry.Paper;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.SystemManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tap on a page's hot area opens its article; the hit test under it. */
public class HotAreaTest extends ServerTest {

	@Test
	public void tapOnAHotAreaOpensItsArticle() throws Exception {
		PaperScreens.freshProcess();
		ReadPaperActivity reader = PaperScreens.openReader();
		PaperFragment tianjin = PaperScreens.paper(reader, 0);
		PaperScreens.waitForPages(tianjin, 3);
		HotAreaImageView page = PaperScreens.shownPage(tianjin);
		// Page 01's first article covers x 4%..96%, y 4%..34% of the 320 x 457 page.
		PaperScreens.tap(page, 160, 80, 162, 82);
		// The page sits inside the reader, so the activity it starts is recorded on the reader's
		// shadow.
		Intent detail = shadowOf(reader).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("articleid"));
		assertEquals(PaperScreens.TIANJIN, detail.getStringExtra("articletype"));

		// The article screen gets the paper article's detail from the server.
		Robolectric.buildActivity(NewsDetailActivity.class, detail).setup();
		runUntil("the article detail", new Callable<Boolean>() {
			public Boolean call() {
				return NewsDetailManager.getInstance().getNewsDetailJson("1001") != null;
			}
		});
	}

	@Test
	public void onlyATapInsideAnAreaCountsAndABrokenPointIsSkipped() throws Exception {
		PaperScreens.freshProcess();
		ReadPaperActivity reader = PaperScreens.openReader();
		PaperFragment tianjin = PaperScreens.paper(reader, 0);
		PaperScreens.waitForPages(tianjin, 3);
		HotAreaImageView page = PaperScreens.shownPage(tianjin);
		// 165/457 ≈ 36%, just under the 34% bottom edge of the first article's box.
		PaperScreens.tap(page, 160, 165, 160, 165); // between the rows of page 01
		PaperScreens.tap(page, 160, 80, 175, 80); // moved 15 px: a drag, not a tap
		run(300);
		assertNull(shadowOf(reader).getNextStartedActivity());

		// A page whose first area has a point with no y still loads and its other areas answer.
		Paper served = SystemManager.getInstance().getPaperList(PaperScreens.TIANJIN).get(0);
		Gson gson = new Gson();
		JsonObject json = gson.toJsonTree(served).getAsJsonObject();
		JsonObject bad = new JsonObject();
		bad.addProperty("id", "9999");
		bad.addProperty("points", "0,0;300, ;300,40;0,40");
		// The broken item goes first, ahead of every served item, so the areas after it must still
		// be built.
		JsonArray items = new JsonArray();
		items.add(bad);
		items.addAll(json.getAsJsonArray("items"));
		json.add("items", items);
		// Turns the edited tree back into a Paper, so only its items list differs from the served
		// one.
		Paper broken = gson.fromJson(json, Paper.class);
		View item = reader.getLayoutInflater().inflate(R.layout.paper_page_item, null);
		final HotAreaImageView view = (HotAreaImageView) item.findViewById(R.id.paper_hot_area);
		final ProgressBar loading = (ProgressBar) item.findViewById(R.id.paper_page_loading);
		final String[] opened = new String[1];
		view.setCallBack(new HotAreaImageView.CallBackAction() {
			public void doAction(String newsId) {
				opened[0] = newsId;
			}

			public void setLoadingVisiable(int visiable) {
				loading.setVisibility(visiable);
			}
		});
		// Width 320 matches the page that the tap coordinates above were worked out for, so (160,
		// 80) falls in the same area.
		view.setPdfImage(broken, "", 320);
		runUntil("the page loaded", new Callable<Boolean>() {
			public Boolean call() {
				return view.getChildCount() == 5;
			}
		});
		// setLoadingVisiable forwards to this bar, so GONE shows that the page told its loader to
		// hide.
		assertEquals(View.GONE, loading.getVisibility());
		PaperScreens.tap(view, 160, 80, 160, 80);
		assertNotNull(opened[0]);
		// 1001 is the served page's first article, which is now the second item, so the broken
		// item before it was passed over.
		assertEquals("1001", opened[0]);
	}
}
