/*
 * Exercises PullService's alarm-driven notifications. Each test sets the static isAppOnBackgound
 * flag, starts the service with the activity name, then fires the alarm's own intent or calls
 * startCommand again, and checks what NotificationManager holds. The service is destroyed after
 * every test.
 */
package com.zalrilin.fswr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PullServiceTest {
	private static final String MAIN = "com.zalrilin.fswr.hucn.MainActivity";
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	private ServiceController<PullService> service;

	@After
	public void stopService() {
		// Every test calls start, so service is never null here.
		service.destroy();
	}

	private ServiceController<PullService> start(Intent intent) {
		// The first start uses startId 1; tests later call startCommand(0, 2) as a second
		// delivery.
		return service = Robolectric.buildService(PullService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void alarmRestartsTheServiceWhichPostsTheDueNotificationInTheBackground() throws Exception {
		PullService.isAppOnBackgound = true;
		start(new Intent(context, PullService.class).putExtra("mainActivityName", MAIN));
		// Starting in the background posts nothing yet; it must schedule an RTC_WAKEUP alarm that
		// is due within the next 86,400,000 ms, which is one day.
		assertEquals(0, shadowOf(notifications).size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead < 86400000L);

		// Passing the alarm's saved intent back as the next command imitates the alarm firing; a
		// tap on the notification must open MAIN.
		service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("非神勿扰", shadowOf(n).getContentTitle().toString());
		assertTrue(shadowOf(n).getContentText().length() > 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MAIN, tap.getComponent().getClassName());
	}

	@Test
	public void onceEntryDueSoonerWinsWithItsDayOffsetUnderIdOne() {
		PullService.isAppOnBackgound = true;
		// The last login is set to three days minus 30 s ago, so the three-days entry falls due 30
		// s from now and must be the one posted, under id 1, with 3 in its text.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 86400000L + 30000;
		context.getSharedPreferences("data", 0).edit().putLong("lastLoginTime", threeDaysAgo).commit();
		start(new Intent(context, PullService.class).putExtra("mainActivityName", MAIN));
		service.startCommand(0, 2);
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("你已经3天没有上线了，神仙们在等你！", shadowOf(n).getContentText().toString());
	}

	@Test
	public void msgExtraPostsAtOnceAndNothingDueStaysQuietInTheForeground() {
		PullService.isAppOnBackgound = false;
		// In the foreground, a msg extra is still posted at once under id 0; the second command
		// finds nothing due, so the count stays 1.
		start(new Intent(context, PullService.class).putExtra("mainActivityName", MAIN).putExtra("msg", "活动开始"));
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("活动开始", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
		service.startCommand(0, 2);
		assertEquals(1, shadowOf(notifications).size());
	}
}
