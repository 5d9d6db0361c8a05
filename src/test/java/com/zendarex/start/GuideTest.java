/*
 * Covers the first-run path from the splash screen through the three-page guide to home, and the
 * recommended cities the guide loads for the located city code. guideCities stores a city code,
 * clears AppConstants.DATA, opens the guide and waits until the guide fills DATA again; cityNames
 * then reads the recommended names from it. One test swaps the server's recommend-city route for a
 * failing one, then removes the network, and expects the shipped city list both times. The
 * city-choice tests carry that data into GuideCityChooseActivity and check which city becomes a
 * home channel.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.CoverPageActivity;
import com.zendarex.activity.ui.GuideCityChooseActivity;
import com.zendarex.activity.ui.GuidePageActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.constants.AppConstants;
import com.zendarex.entry.RecommendCityBean;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.channel.ChannelDBManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.Exchange;
import stub.server.StubServer;

/** The first-run guide, and the recommended cities it fetches for the city choice. */
public class GuideTest extends StartCase {

	/**
	 * The application Robolectric runs these tests in.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunGuideHasThreePagesAndItsLastButtonOpensHome() throws Exception {
		// A fresh state counts as a first install.
		assertTrue(SystemManager.isFirstInstall(app));
		CoverPageActivity splash = SplashTest.splash();
		// Two seconds of run time let the splash start its next screen.
		run(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
		GuidePageActivity guide = open(GuidePageActivity.class, next);
		ViewPager pager = guide.findViewById(R.id.guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The finish button is hidden on the first page.
		assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.guide_btn).getVisibility());
		swipeLeft(pager);
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		// The current page is found by position: it is the child whose left edge equals the
		// pager's scroll offset.
		View button = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				button = page.findViewById(R.id.guide_btn);
			}
		}
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(HomeActivity.class.getName(), started(guide));
		// Leaving for home also finishes the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunsGoStraightHomeOnceHomeWasShown() throws Exception {
		SplashTest.splash();
		run(2000);
		// the guide was shown, but home never opened: still a first install, so the guide again
		CoverPageActivity again = SplashTest.splash();
		run(2000);
		assertEquals(GuidePageActivity.class.getName(), started(again));
		// Opening home ends the first-install state, so the next splash goes straight home.
		home();
		assertFalse(SystemManager.isFirstInstall(app));
		CoverPageActivity later = SplashTest.splash();
		run(2000);
		assertEquals(HomeActivity.class.getName(), started(later));
	}

	@Test
	public void guideFetchesTheRecommendedCitiesOfTheLocatedCity() throws Exception {
		// With code 332 located, the server gives 天津市 and two recommended districts.
		guideCities("332");
		assertEquals("天津市", AppConstants.DATA.getLocation().getName());
		assertEquals(Arrays.asList("和平区", "滨海新区"), cityNames());
	}

	@Test
	public void shippedCitiesAreUsedWhenTheServerFailsOrTheNetworkIsDown() throws Exception {
		Map<String, StubServer.Route> routes = serverRoutes();
		// The route answers 500 with result -1. It is removed in finally, so the other tests get
		// the normal route again.
		routes.put("api.example/v2/gov/recommendcity", new StubServer.Route() {
			public void handle(Exchange ex) throws java.io.IOException {
				ex.reply(500, Exchange.result(-1, "down"), null);
			}
		});
		try {
			guideCities("332");
		} finally {
			routes.remove("api.example/v2/gov/recommendcity");
		}
		// With the server failing, the location has no id and the shipped city list is used.
		assertNull(AppConstants.DATA.getLocation().getId());
		assertEquals(Arrays.asList("天津市", "滨海新区", "北京市"), cityNames());

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same shipped list results.
		shadowOf(network).setActiveNetworkInfo(null);
		guideCities("332");
		assertEquals(Arrays.asList("天津市", "滨海新区", "北京市"), cityNames());
	}

	@Test
	public void chosenCitiesBecomeHomeChannels() throws Exception {
		guideCities("332");
		GuideCityChooseActivity choose = open(GuideCityChooseActivity.class,
				new Intent(app, GuideCityChooseActivity.class));
		assertEquals("天津市", ((TextView) choose.findViewById(R.id.tv_location_city)).getText().toString());
		// Tapping the located city shows its check mark.
		choose.findViewById(R.id.tv_location_city).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_location_city_checked).getVisibility());
		ListView cities = choose.findViewById(R.id.lv_recommend_city);
		assertEquals(2, cities.getAdapter().getCount());
		// Position 1, id 1: the second recommended city is checked as well.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		choose.findViewById(R.id.tv_next_step).performClick();
		assertEquals(HomeActivity.class.getName(), started(choose));
		// The located city ends up last among home's channels, and it is also stored as visible.
		List<String> shown = names(ChannelDataUtils.getInstance().getChannels());
		assertEquals("天津市", shown.get(shown.size() - 1));
		runUntil("the chosen city stored as a shown channel", new Callable<Boolean>() {
			public Boolean call() {
				return names(ChannelDBManager.getInstance().getVisibleChannels()).contains("天津市");
			}
		});
	}

	/** Next hands on the checked cities and leaves the shown list and the guide's data whole. */
	@Test
	public void nextLeavesTheListedCitiesWhole() throws Exception {
		guideCities("332");
		GuideCityChooseActivity choose = open(GuideCityChooseActivity.class,
				new Intent(app, GuideCityChooseActivity.class));
		ListView cities = choose.findViewById(R.id.lv_recommend_city);
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		choose.findViewById(R.id.tv_next_step).performClick();
		assertEquals(HomeActivity.class.getName(), started(choose));
		// Moving on must not remove any entries from the adapter or from DATA's recommend list.
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals(Arrays.asList("和平区", "滨海新区"), cityNames());
	}

	/** Opens the guide with the located city code and waits for its city data. */
	private void guideCities(String citycode) throws Exception {
		// The guide reads the located city code from this preference.
		PreferenceNoClearUtils.saveStringPreference("citycode", citycode, app);
		// Cleared so that the wait below ends only once the guide has set fresh data.
		AppConstants.DATA = null;
		open(GuidePageActivity.class, new Intent(app, GuidePageActivity.class));
		runUntil("the guide's city data", new Callable<Boolean>() {
			public Boolean call() {
				return AppConstants.DATA != null;
			}
		});
	}

	private static List<String> cityNames() {
		List<String> names = new ArrayList<String>();
		// The recommend list is untyped, so each entry is cast to RecommendCityBean.
		for (Object city : AppConstants.DATA.getRecommends()) {
			names.add(((RecommendCityBean) city).getName());
		}
		return names;
	}
}
