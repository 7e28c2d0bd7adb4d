/*
 * Robolectric tests of the JNIUtils calls the game makes. They cover Wi-Fi MAC formatting, opening
 * a url, app versions from the manifest, and phone notifications posted at once or through an
 * alarm, capped at five and reset by cancleNotify.
 */
package com.dalsalio.ddd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class JNIUtilsTest {
	/**
	 * JUnit builds a new instance for each test, so each test launches its own DDD and gets its
	 * own shadows.
	 */
	private final DDD ddd = GameSide.launch();
	private final JNIUtils jni = ddd.getJNIUtils();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) ddd.getSystemService(Context.NOTIFICATION_SERVICE));
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ddd.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Current time in whole seconds, the unit notifyPhone takes.
	 */
	private final int now = (int) (System.currentTimeMillis() / 1000);

	@Test
	public void getMacDropsTheColons() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) ddd.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		shadowOf(info).setMacAddress("01:23:45:67:89:ab");
		assertEquals("0123456789ab", jni.getMac());
		shadowOf(info).setMacAddress(null);
		// A missing MAC gives empty text.
		assertEquals("", jni.getMac());
	}

	@Test
	public void openUrlStartsAView() {
		jni.openURL("http://example.com/news");

		Intent started = shadowOf(ddd).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/news"), started.getData());
	}

	@Test
	public void appVersionsComeFromTheManifest() {
		assertEquals(3, jni.getAppVersion());
		assertEquals("1.0.3", jni.getStrAppVersion());
	}

	@Test
	public void notifyPhonePostsAtOnceOrWhenTheAlarmArrives() throws Exception {
		// A time a minute in the past posts at once as notification 1.
		jni.notifyPhone("体力已满", "快来战斗", now - 60);
		assertTitleAndText(notifications.getNotification(1), "体力已满", "快来战斗");

		jni.notifyPhone("活动开始", "限时副本", now + 3600);
		assertNull(notifications.getNotification(2));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// A time an hour ahead schedules an alarm in milliseconds instead: for now = 1000 that is
		// 4,600,000.
		assertEquals((now + 3600) * 1000L, alarm.triggerAtTime);

		// Firing the alarm and idling the main looper delivers it through the receiver, which
		// posts notification 2.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTitleAndText(notifications.getNotification(2), "活动开始", "限时副本");
	}

	@Test
	public void fiveAtMostUntilCancleNotifyClearsAndRestarts() {
		for (int i = 1; i <= 5; i++) {
			jni.notifyPhone("t" + i, "x" + i, now - 60);
		}
		// After five posts, the sixth call adds neither a notification nor an alarm.
		jni.notifyPhone("t6", "x6", now + 3600);
		assertEquals(5, notifications.size());
		assertEquals(0, alarms.getScheduledAlarms().size());

		// cancleNotify clears posted notifications, cancels a pending alarm and restarts the
		// numbering at 1.
		jni.cancleNotify();
		assertEquals(0, notifications.size());
		jni.notifyPhone("later", "x", now + 3600);
		jni.cancleNotify();
		assertEquals(0, alarms.getScheduledAlarms().size());

		jni.notifyPhone("again", "x", now - 60);
		assertTitleAndText(notifications.getNotification(1), "again", "x");
	}

	@Test
	public void delayNotifyIgnoresOtherFieldCounts() {
		// Strings split into three fields, or into five, post nothing.
		jni.delayNotify("title;text;" + now);
		jni.delayNotify("title;text;" + now + ";1;extra");
		assertEquals(0, notifications.size());
	}

	private static void assertTitleAndText(Notification notification, String title, String text) {
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
