/*
 * Tests the splash screen against the stub server. With no stored cover it moves on after a fixed
 * delay. A cover that home fetched earlier is shown as an ad, recorded as VIEW and CLICK rows, and
 * opens its article. Covers that fail the splash's checks are skipped, and an empty server answer
 * deletes the stored cover. The splash and home meet only through the file at coverPath, so
 * fetchCover must run before splash for the ad to appear.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.CoverPageActivity;
import com.zendarex.activity.ui.GuidePageActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.entry.Cover;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.controlstatistics.dbbeen.Advert;
import com.zendarex.utils.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import stub.server.Exchange;
import stub.server.StubServer;

/** The splash with its cover ad, and fetching the next launch's cover. */
public class SplashTest extends StartCase {

	/** Where the cover for the next launch is kept (in this test's app files). */
	static String coverPath() {
		// fetchCover's wait, the cover tests and the deletion check all read or write this one
		// file.
		return FileUtils.getFileUrl("cover_dir2", "cover_key2");
	}

	static CoverPageActivity splash() {
		return open(CoverPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CoverPageActivity.class));
	}

	/** An earlier run: home fetches the server's cover 200 ms after it starts. */
	static void fetchCover() throws Exception {
		home();
		// home() has already run 500 ms, but the wait goes on until unserializeObject gives a
		// non-null object, so a slower save still passes.
		runUntil("the cover saved", new Callable<Boolean>() {
			public Boolean call() {
				return FileUtils.unserializeObject(coverPath()) != null;
			}
		});
	}

	@Test
	public void withoutCoverMovesOnAfterItsDelay() throws Exception {
		CoverPageActivity splash = splash();
		assertEquals(View.GONE, splash.findViewById(R.id.skip_ad).getVisibility());
		// Nothing has started at 1600 ms and the guide screen has started at 2000 ms, so the
		// move-on delay has to fall between the two.
		run(1600);
		assertNull(started(splash));
		run(400);
		assertEquals(GuidePageActivity.class.getName(), started(splash));
	}

	@Test
	public void cachedCoverShowsTheAdThatSkipsOrOpensItsLink() throws Exception {
		fetchCover();
		// This is read before splash() opens, because opening moves the clock. If opening took
		// 1500 ms, run gets 2800 - 1500 = 1300 ms.
		long shown = SystemClock.uptimeMillis();
		CoverPageActivity splash = splash();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_ad).getVisibility());
		assertEquals(1, DataSupport.where("action = ?", "VIEW").find(Advert.class).size());
		// the ad's own time (showtimes 3 s), not the usual 1.8 s, holds the splash; its 1.5 s
		// fade-in has already moved Robolectric's clock on
		run(shown + 2800 - SystemClock.uptimeMillis());
		assertNull(started(splash));
		// The fetched cover's news_link is 1|1001, and the started intent carries 1001 as its
		// articleid.
		splash.findViewById(R.id.cover).performClick();
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals("1001", link.getStringExtra("articleid"));
		assertEquals(1, DataSupport.where("action = ?", "CLICK").find(Advert.class).size());
		// once the ad was opened, its timer no longer moves on
		run(1000);
		// By now 3800 ms have passed since the splash opened, which is past the ad's 3 s, and
		// still nothing has started.
		assertNull(started(splash));

		CoverPageActivity second = splash();
		second.findViewById(R.id.skip_ad).performClick();
		assertNotNull(started(second));
		assertTrue(second.isFinishing());
	}

	@Test
	public void coverOutsideItsWindowOrOfflineIsNotShown() throws Exception {
		// Both covers have the same id, showtimes and image and differ only in name and time
		// fields. Gson's fromJson reads leniently, so the single quotes parse.
		String[] covers = {
				"{'id':'x','name':'old','start_time':'1388534400','end_time':'1420070399','showtimes':'3',"
						+ "'image':{'url':'http://api.example/images/x.png','width':'720','height':'1280'}}",
				"{'id':'x','name':'offline','start_time':'1388534400','end_time':'4102444800','showtimes':'3',"
						+ "'image':{'url':'http://api.example/images/x.png','width':'720','height':'1280'}}" };
		for (String json : covers) {
			FileUtils.serializeObject(coverPath(), HttpParseUtils.getGsonInstance().fromJson(json, Cover.class));
			CoverPageActivity splash = splash();
			// This is the same 2000 ms after which a splash with no cover moves on, so these
			// covers act as if absent.
			run(2000);
			assertEquals(View.GONE, splash.findViewById(R.id.skip_ad).getVisibility());
			assertNotNull(started(splash));
		}
	}

	@Test
	public void nextCoverIsSavedOrDeletedWhenTheServerHasNone() throws Exception {
		fetchCover();
		Cover cover = (Cover) FileUtils.unserializeObject(coverPath());
		assertEquals("c1", cover.getId());
		assertEquals("1|1001", cover.getNews_link());

		// This is the server's live route map, so the entry put here makes the next coverpages
		// request get a null JSON body.
		Map<String, StubServer.Route> routes = serverRoutes();
		routes.put("api.example/v2/views/coverpages", new StubServer.Route() {
			public void handle(Exchange ex) throws java.io.IOException {
				ex.ok((com.google.gson.JsonElement) null);
			}
		});
		try {
			// Clearing the channel lists makes home start as a fresh launch and fetch the cover
			// again.
			newProcess();
			home();
			runUntil("the cover deleted", new Callable<Boolean>() {
				public Boolean call() {
					return !new File(coverPath()).exists();
				}
			});
		} finally {
			// The route is removed in finally even if the wait fails, so later tests get the
			// server's cover again.
			routes.remove("api.example/v2/views/coverpages");
		}
		assertFalse(new File(coverPath()).exists());
	}
}
