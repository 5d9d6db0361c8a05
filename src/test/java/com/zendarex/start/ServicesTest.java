/*
 * Checks two services that are started indirectly. After a cover is fetched, the splash records
 * one launch in the statistics preferences and one Advert row, and schedules an alarm. The test
 * builds StatisticsService from that alarm's intent and expects it to empty the Advert table. Home
 * starts MessagePollingService after a delay; the test runs that service, checks the stored
 * message counts and dispelling one type, and expects closing home to stop the service.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.entry.MessageData;
import com.zendarex.manager.controlstatistics.dbbeen.Advert;
import com.zendarex.manager.message.MessageDBManager;
import com.zendarex.manager.message.MessageDataUtils;
import com.zendarex.service.MessagePollingService;
import com.zendarex.service.StatisticsService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The statistics service, and the red-dot message polling. */
public class ServicesTest extends StartCase {

	@Test
	public void statisticsServiceFromTheLaunchAlarmHandsOnTheRecords() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SplashTest.fetchCover();
		SplashTest.splash();
		run(100);
		// The key launch|DEFAULT counts launches, and one splash gives 1.
		assertEquals(1, app.getSharedPreferences("statistics", Context.MODE_PRIVATE).getInt("launch|DEFAULT", 0));
		assertEquals(1, DataSupport.findAll(Advert.class).size());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to the intent it would start.
		Intent service = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.zendarex.service.StatisticsService", service.getAction());
		// The alarm is not fired; the service is built from its intent and started directly.
		Robolectric.buildService(StatisticsService.class, service).create().startCommand(0, 1);
		runUntil("the advert records handed on", new Callable<Boolean>() {
			public Boolean call() {
				// An empty Advert table shows that the service handed the records on.
				return DataSupport.findAll(Advert.class).isEmpty();
			}
		});
	}

	@Test
	public void homeStartsTheRedDotPollingAndStopsItWhenItCloses() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class)).setup();
		// home registers the polling, which it starts 6 s later
		runUntil("the polling service started", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued for getNextStartedService below.
				return shadowOf((android.app.Application) app).peekNextStartedService() != null;
			}
		});
		Intent start = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals("com.zendarex.service.MessagePollingService", start.getAction());
		Robolectric.buildService(MessagePollingService.class, start).create().startCommand(0, 1);
		final MessageDataUtils messages = MessageDataUtils.getInstance();
		runUntil("the counts stored", new Callable<Boolean>() {
			public Boolean call() {
				return messages.getMessageDatas() != null;
			}
		});
		MessageData counts = messages.getMessageDatas();
		// Four messages in all, of which MSG_COMMENT has 2 and MSG_ASK has 1.
		assertEquals(4, counts.getAllCount());
		assertEquals(2, messages.getMessageDisplay(MessageDBManager.MSG_COMMENT));
		// Dispelling comments zeroes only that type, and MSG_ASK keeps its 1.
		messages.dispelMessageData(MessageDBManager.MSG_COMMENT);
		assertEquals(0, messages.getMessageDisplay(MessageDBManager.MSG_COMMENT));
		assertEquals(1, messages.getMessageDisplay(MessageDBManager.MSG_ASK));
		// Taking home through pause, stop and destroy must stop the polling service.
		home.pause().stop().destroy();
		assertEquals(MessagePollingService.class.getName(),
				shadowOf((android.app.Application) app).getNextStoppedService().getComponent().getClassName());
	}
}
