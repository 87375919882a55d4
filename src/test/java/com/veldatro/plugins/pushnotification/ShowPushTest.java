/*
 * Checks which received pushes become notifications. An FCM message goes straight into an
 * FCMService built with a MESSAGING_EVENT intent. A GCM message is sent as a RECEIVE broadcast
 * which, when accepted, starts a service that deliver then runs. A push is posted only while the
 * game is in the background, its payload is readable JSON and pushes are switched on. A
 * high-priority image_url push uses its own notification id and its picture is loaded from the
 * backend's files path.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.veldatro.plugins.R;
import com.veldatro.plugins.firebasecloudmessaging.FCMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: a received push (FCM, GCM) is shown while the game is in the background and pushes are on. */
@RunWith(RobolectricTestRunner.class)
public class ShowPushTest extends PushTestBase {
	/**
	 * A plain message payload, used by both FCM tests.
	 */
	private static final String PUSH = "{\"category\":\"message\",\"message\":\"Race now\"}";

	private void receiveFcm(String payload) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", payload);
		// The service command runs here and now, so the tests check the manager right after it
		// without waiting.
		Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void fcmPushInTheBackgroundIsShown() {
		RGPushNotification.setIsGameInBackground(activity, true);
		receiveFcm(PUSH);
		Notification n = notification(KeyConstants.REMOTE_NOTIFICATION_ID);
		// The payload has only category and message, so the title does not come from the payload.
		assertEquals("Veldatro Plugins", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Race now", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.rg_push_small_icon, n.getSmallIcon().getResId());
		// The large icon is a bitmap whose pixel at (10, 10) has this fixed colour.
		assertEquals(Color.rgb(30, 160, 60), n.getLargeIcon().getBitmap().getPixel(10, 10));
		// A tap and a swipe-away lead to two different receivers: opened and cancel.
		assertEquals(RemoteNotificationOpenedReceiver.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(RemoteNotificationCancelReceiver.class.getName(),
				shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noPushInTheForegroundNorAnUnreadablePayload() {
		RGPushNotification.setIsGameInBackground(activity, false);
		// With the game in the foreground, the push is dropped.
		receiveFcm(PUSH);
		assertNull(notification(KeyConstants.REMOTE_NOTIFICATION_ID));
		RGPushNotification.setIsGameInBackground(activity, true);
		// Unparsable JSON is dropped without a notification and without an exception reaching the
		// test.
		receiveFcm("{not json");
		assertNull(notification(KeyConstants.REMOTE_NOTIFICATION_ID));
	}

	@Test
	public void gcmPushWithImageUrlIsShownOnlyWhilePushesAreOn() throws Exception {
		RGPushNotification.setIsGameInBackground(activity, true);
		// Pushes are switched off before the first broadcast.
		RGPushNotification.setPushNotificationState(activity, false);
		String push = "{\"category\":\"image_url\",\"message\":\"New car\",\"highPriority\":true,\"imageUrl\":\""
				+ backend.getUrl() + "files/rg_push_small_icon.png\"}";
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
				.putExtra("message", push);
		activity.sendBroadcast(gcm);
		shadowOf(Looper.getMainLooper()).idle();
		// While pushes are off, the receiver starts no service at all, so there is nothing to
		// deliver.
		assertNull(shadowOf(activity.getApplication()).peekNextStartedService());

		RGPushNotification.setPushNotificationState(activity, true);
		activity.sendBroadcast(gcm);
		deliver();
		// highPriority true sends the push to HIGH_PRIORITY_NOTIFICATION_ID, not to the remote id.
		Notification n = awaitNotification(KeyConstants.HIGH_PRIORITY_NOTIFICATION_ID);
		assertEquals("New car", n.extras.getString(Notification.EXTRA_TEXT));
		// The big picture is 24 px wide, the width of the file the backend serves, so it was
		// fetched from imageUrl.
		assertEquals(24, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
	}
}
