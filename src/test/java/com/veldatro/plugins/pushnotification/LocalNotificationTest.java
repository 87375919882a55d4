/*
 * Checks that local notifications from RGPushNotification.showNotification either appear at once
 * or, when the payload has a displayTime, are set as alarms and posted only when each alarm fires.
 * The first test takes the immediate path with an image_local payload and checks the text, the
 * default picture and the receiver a tap goes to. The second schedules two messages, then fires
 * the alarms in trigger order. For each it runs the started services through deliver, waits for
 * the notification posted from the worker thread, and clears the notification manager before the
 * next round.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 25: local notifications, shown now or when their displayTime is due. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends PushTestBase {

	@Test
	public void localImageNotificationIsShownNowWithTheDefaultPicture() {
		// Each test first marks the game as in the background, the state in which ShowPushTest
		// shows that pushes are posted.
		RGPushNotification.setIsGameInBackground(activity, true);
		RGPushNotification.showNotification(activity, "{\"category\":\"image_local\",\"message\":\"Daily gift\"}", true);
		Notification n = notification(KeyConstants.LOCAL_NOTIFICATION_ID);
		assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TEXT));
		Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
		// The payload names no image, so this fixed colour at (64, 60) can only come from the
		// default picture.
		assertEquals(Color.rgb(40, 80, 220), picture.getPixel(64, 60));
		// Tapping a local notification must reach LocalNotificationOpenedReceiver, not the
		// receiver used for remote ones.
		assertEquals(LocalNotificationOpenedReceiver.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void eachScheduledNotificationIsShownOnceWhenDue() throws Exception {
		RGPushNotification.setIsGameInBackground(activity, true);
		// Taken before scheduling, so each trigger time can be compared with it within a 5-second
		// margin.
		long now = System.currentTimeMillis();
		RGPushNotification.showNotification(activity,
				"{\"category\":\"message\",\"message\":\"Come back\",\"isLocalNotification\":true,\"displayTime\":\"60\"}", true);
		RGPushNotification.showNotification(activity,
				"{\"category\":\"message\",\"message\":\"Daily bonus\",\"isLocalNotification\":true,\"displayTime\":\"120\"}", true);
		// Neither message is posted yet, because both carry a displayTime.
		assertNull(notification(KeyConstants.LOCAL_NOTIFICATION_ID));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// One alarm is scheduled per payload; the same notification id is not reused to collapse
		// them.
		assertEquals(2, alarms.getScheduledAlarms().size());
		String[] texts = {"Come back", "Daily bonus"};
		for (int i = 0; i < 2; i++) {
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			// displayTime is read as seconds. With i = 0 the "60" payload is expected at now +
			// 60000 ms, and with i = 1 the "120" one at now + 120000 ms, so the alarms come out in
			// payload order.
			assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000 * (i + 1)) < 5000);
			// Firing only queues the broadcast. deliver runs it and the service it starts, and
			// that service posts from its own thread, which is why awaitNotification polls.
			alarms.fireAlarm(alarm);
			deliver();
			Notification n = awaitNotification(KeyConstants.LOCAL_NOTIFICATION_ID);
			assertEquals(texts[i], n.extras.getString(Notification.EXTRA_TEXT));
			// The number goes 1 then 2 even though the first notification was cancelled, so the
			// count is kept apart from the notification manager.
			assertEquals(i + 1, n.number);
			// The payload passed on to the tap handler must no longer hold the displayTime key.
			assertFalse(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("message").contains("displayTime"));
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
		// Both alarms were consumed and none was added again, so each message is shown exactly
		// once.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
