package com.zendarex.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.entry.NewsGroup;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the live tests share: the home screen, the system's part in polling, view lookups. */
abstract class LiveTest extends ServerTest {

	/** The home screen with the page of the channel shown and its list loaded from the server. */
	static BaseListFragment homePage(final HomeActivity home, final String categoryId) throws Exception {
		final Fragment[] page = new Fragment[1];
		runUntil("channel page " + categoryId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : home.getSupportFragmentManager().getFragments()) {
					if (f.getArguments() != null && categoryId.equals(f.getArguments().getString("categoryid"))) {
						page[0] = f;
						return true;
					}
				}
				return false;
			}
		});
		return (BaseListFragment) page[0];
	}

	/**
	 * The row the list of the page shows for the article once its list has come from the
	 * server, as the list view builds it.
	 */
	static View row(final BaseListFragment page, final String articleId) throws Exception {
		final int[] position = new int[1];
		runUntil("row " + articleId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				BaseAdapter adapter = page.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					NewsGroup group = (NewsGroup) adapter.getItem(i);
					if (articleId.equals(group.getGroup_data().get(0).getId())) {
						position[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return page.getAdapter().getView(position[0], null, page.getListView().getRefreshableView());
	}

	/** The alarm PollingUtils set for the service, or null. */
	static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<? extends Service> cls) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.operation != null && cls.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Does the system's part when the alarm for the service goes off: sends its intent, and
	 * starts the service with the intent that arrives.
	 */
	static <T extends Service> ServiceController<T> fireAlarm(Class<T> cls) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(cls);
		if (alarm == null) {
			throw new AssertionError("no alarm for " + cls.getSimpleName());
		}
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !cls.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		if (started == null) {
			throw new AssertionError(cls.getSimpleName() + " was not started");
		}
		return Robolectric.buildService(cls, started).create().startCommand(0, 1);
	}

	/** The first view under root showing text that contains the words. */
	static TextView findText(View root, String words) {
		if (root instanceof TextView && root.isShown()
				&& ((TextView) root).getText().toString().contains(words)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), words);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
