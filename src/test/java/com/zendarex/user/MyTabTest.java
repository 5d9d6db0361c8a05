/*
 * Tests the My tab. It shows the logged-in user, and each entry starts its screen. The polled red
 * dots show and clear. Day and night mode switch. Logging out leaves an anonymous account. The tab
 * is kept as an ActivityController, so pause().resume() makes it read the login state again after
 * logIn or a logout. The polling service is built by hand from the intent that home started.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.CollectionActivity;
import com.zendarex.activity.ui.FeedbackActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.LocalSubscriptionActivity;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.activity.ui.MyCommentActivity;
import com.zendarex.activity.ui.MyQuestionsActivity;
import com.zendarex.activity.ui.SettingActivity;
import com.zendarex.activity.ui.UserInfoActivity;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.service.MessagePollingService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The My tab: who is logged in, its red dots, its entries, day/night, logging out. */
public class MyTabTest extends UserTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the controller rather than the activity, so tests can pause and resume the same tab.
	 */
	private static ActivityController<MyActivity> tab() {
		return Robolectric.buildActivity(MyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup();
	}

	@Test
	public void showsTheLoggedInUserAndEachEntryOpensItsScreen() throws Exception {
		ActivityController<MyActivity> tab = tab();
		MyActivity my = tab.get();
		assertEquals(app.getString(R.string.sliding_menu_account_login), text(my, R.id.avatar_name));
		// The edit mark is INVISIBLE, not GONE, while no one is logged in.
		assertEquals(View.INVISIBLE, my.findViewById(R.id.my_edit).getVisibility());
		tap(my, R.id.avatar_lay_bg);
		next(my, LoginActivity.class);

		logIn("reader@mail.example", "reader123", "1");
		// logIn works outside the screen, so the tab shows the new user only after it resumes.
		tab.pause().resume();
		assertEquals("津门读者", text(my, R.id.avatar_name));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_edit).getVisibility());
		tap(my, R.id.avatar_lay_bg);
		assertEquals("reader@mail.example", text(next(my, UserInfoActivity.class), R.id.user_info_login_name));

		// entries and screens line up by index. Each tap must start a screen that is still open
		// right after it starts.
		int[] entries = { R.id.setting, R.id.feedback, R.id.collect, R.id.comments, R.id.ask, R.id.govsub };
		Class<?>[] screens = { SettingActivity.class, FeedbackActivity.class, CollectionActivity.class,
				MyCommentActivity.class, MyQuestionsActivity.class, LocalSubscriptionActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tap(my, entries[i]);
			Activity screen = next(my, screens[i].asSubclass(Activity.class));
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void redDotsShowThePolledCountsUntilTheirEntryIsOpened() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		tap(home, R.id.tab4);
		// The tab is built from the intent home's tab4 started, so it opens as it would from the
		// bottom bar.
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final MyActivity my = tab.get();
		assertEquals(View.GONE, my.findViewById(R.id.comments_dot).getVisibility());

		// The polling home sets off, started as the system would start it.
		runUntil("the polling service", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in the queue. The next line then takes it to start the
				// service.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not run started services, so this one is created and given start id 1
		// from home's intent.
		Service polling = Robolectric.buildService(MessagePollingService.class, start).create().startCommand(0, 1).get();
		runUntil("the dots", new Callable<Boolean>() {
			public Boolean call() {
				return my.findViewById(R.id.comments_dot).getVisibility() == View.VISIBLE;
			}
		});
		// The service is destroyed once the dots show, so no later poll changes them.
		polling.onDestroy();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ask_dot).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.govsub_dot).getVisibility());

		tap(my, R.id.ask);
		tab.pause().resume();
		// Opening the ask entry clears its dot when the tab resumes. The govsub dot stays on
		// because its entry was not opened.
		assertEquals(View.GONE, my.findViewById(R.id.ask_dot).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.govsub_dot).getVisibility());
	}

	@Test
	public void dayNightSwitchRestylesTheTab() {
		MyActivity my = tab().get();
		assertEquals(app.getString(R.string.my_night), text(my, R.id.night_mode));
		tap(my, R.id.night_mode);
		assertTrue(SettingManager.getNightMode2(app));
		assertEquals(app.getString(R.string.my_day), text(my, R.id.night_mode));
		// Night mode also repaints the window background with the night page colour.
		assertEquals(app.getResources().getColor(R.color.uibase_page_background_night),
				((ColorDrawable) my.getWindow().getDecorView().getBackground()).getColor());
		tap(my, R.id.night_mode);
		// A second tap switches back and clears the stored flag.
		assertFalse(SettingManager.getNightMode2(app));
		assertEquals(app.getString(R.string.my_night), text(my, R.id.night_mode));
	}

	@Test
	public void logOutLeavesANewAnonymousAccount() throws Exception {
		logIn("reader@mail.example", "reader123", "1");
		ActivityController<MyActivity> tab = tab();
		MyActivity my = tab.get();
		tap(my, R.id.avatar_lay_bg);
		UserInfoActivity info = next(my, UserInfoActivity.class);
		tap(info, R.id.user_info_logout);
		assertTrue(info.isFinishing());
		// The info screen's result is handed to the tab. The test then waits until the anonymous
		// account is set.
		giveResult(my, info);
		runUntil("the anonymous account", new Callable<Boolean>() {
			public Boolean call() {
				return UserCenterManager.isFalseLogin(RuntimeEnvironment.getApplication());
			}
		});
		// The anonymous account's name starts with the same prefix each time.
		assertTrue(UserCenterManager.getUserName(app).startsWith("游客"));
		tab.pause().resume();
		assertEquals(app.getString(R.string.sliding_menu_account_login), text(my, R.id.avatar_name));
		tap(my, R.id.avatar_lay_bg);
		next(my, LoginActivity.class);
	}

	@Test
	public void startWithoutAUserRegistersTheDeviceAnonymously() throws Exception {
		assertFalse(UserCenterManager.isLogined(app));
		// With no stored user, opening home sets up the anonymous account.
		open(HomeActivity.class);
		runUntil("the anonymous account", new Callable<Boolean>() {
			public Boolean call() {
				return UserCenterManager.isFalseLogin(RuntimeEnvironment.getApplication());
			}
		});
		String anonymous = UserCenterManager.getUserId(app);

		// A stored user is kept at the next start.
		open(HomeActivity.class);
		run(1000);
		// A second start within 1000 ms keeps the same user id, so the stored account is not
		// replaced.
		assertEquals(anonymous, UserCenterManager.getUserId(app));
	}
}
