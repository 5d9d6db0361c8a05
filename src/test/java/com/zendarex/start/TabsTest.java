/*
 * Checks the home screen's navigation: each of the five bottom tabs starts its screen, and that
 * screen shows the same tab selected. The search icon starts search with type set to true. The
 * test also checks leaving by pressing back twice, and the older tab and first-page home screens.
 * NoExit is installed only around the last back press, so the app's System.exit throws instead of
 * ending the test JVM. The previous security manager is put back in finally.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.GovCenterMainActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.HomeFirstActivity;
import com.zendarex.activity.ui.HomeTabActivity;
import com.zendarex.activity.ui.JinZhengActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.activity.ui.ReadPaperActivity;
import com.zendarex.activity.ui.SearchActivity;
import com.zendarex.activity.ui.SecondNewsListActivity;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.SystemManager;
import com.zendarex.service.StatisticsService;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bottom tabs and search icon, leaving by back twice, and the older home shells. */
public class TabsTest extends StartCase {

	@Test
	public void eachBottomTabAndTheSearchIconOpenTheirScreens() throws Exception {
		HomeActivity home = home();
		// tabs and screens line up by index. tab0 starts HomeActivity itself, so the home screen
		// starts a fresh copy of itself.
		int[] tabs = { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
		Class<?>[] screens = { HomeActivity.class, GovCenterMainActivity.class, JinZhengActivity.class,
				ReadPaperActivity.class, MyActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the start caused
			// by its own click.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The target screen is opened with the very intent that was started. After 300 ms, its
			// own tab row must mark tabs[i] as selected. The screen's simple name is the failure
			// message.
			Activity screen = open(screens[i].asSubclass(Activity.class), next);
			run(300);
			assertTrue(screens[i].getSimpleName(), screen.findViewById(tabs[i]).isSelected());
		}
		home.findViewById(R.id.search_iv).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The default of false makes a missing type extra fail here.
		assertTrue(search.getBooleanExtra("type", false));
		open(SearchActivity.class, search);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		HomeActivity home = home();
		Context app = RuntimeEnvironment.getApplication();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A first press is handled (returns true) and only shows the exit warning toast.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(app.getString(R.string.app_exit_notify_text), ShadowToast.getTextOfLatestToast());
		// a second press after the two seconds only warns again
		run(2100);
		// Timeline: the first press is at t and this one at t+2.1 s. The gap is over two seconds,
		// so this press only warns again. The next press comes with no clock movement, so it is
		// within two seconds of this one and leaves.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			// The leaving path ends in System.exit, which NoExit turns into a SecurityException.
			// The finish, the running flag, the quit count and the service stop checked below have
			// all happened before that.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException exit) {
			// System.exit(0), the last step
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		assertFalse(SystemManager.getInstance().isAppRunning());
		// The leave is counted once under quit|QUIT in the statistics preferences.
		assertEquals(1, app.getSharedPreferences("statistics", Context.MODE_PRIVATE).getInt("quit|QUIT", 0));
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(StatisticsService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void olderHomeShellsShowTheirTabsAndShortcuts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		HomeTabActivity shell = open(HomeTabActivity.class, new Intent(app, HomeTabActivity.class));
		// Robolectric's TabHost keeps the tabs' specs instead of adding their indicator views
		String[] tags = { "home", "gov", "my" };
		String[] labels = new String[3];
		Class<?>[] contents = { HomeActivity.class, GovCenterMainActivity.class, MyActivity.class };
		for (int i = 0; i < 3; i++) {
			// Each spec is looked up by its tag. Its indicator is built as a view so the label can
			// be read from tab_text.
			TabHost.TabSpec spec = shadowOf(shell.getTabHost()).getSpecByTag(tags[i]);
			labels[i] = ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_text)).getText()
					.toString();
			assertEquals(contents[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(Arrays.asList("首页", "机构", "我的"), Arrays.asList(labels));

		final HomeFirstActivity first = open(HomeFirstActivity.class, new Intent(app, HomeFirstActivity.class));
		// The title only gets text once the first page's news has loaded, so the later click acts
		// on a filled page.
		runUntil("the first activity news", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) first.findViewById(R.id.title)).getText().length() > 0;
			}
		});
		first.findViewById(R.id.jinbao).performClick();
		Intent list = shadowOf(first).getNextStartedActivity();
		assertEquals(SecondNewsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("津报", list.getStringExtra("type_title"));
		// The jinbao shortcut passes a TopChannel whose category_id is 17.
		assertEquals("17", ((TopChannel) list.getSerializableExtra("type_topchannel")).getCategory_id());
		assertNotNull(open(SecondNewsListActivity.class, list));
	}

	/** Turns the app's System.exit into an exception, so the test JVM lives on. */
	private static class NoExit extends SecurityManager {
		/**
		 * Leaving checkPermission empty lets every other check pass, including setting the earlier
		 * manager back in finally.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The message carries the status, for example "exit 0" for System.exit(0).
			throw new SecurityException("exit " + status);
		}
	}
}
