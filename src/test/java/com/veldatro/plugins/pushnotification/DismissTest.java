/*
 * For both the local and the remote notification id, checks that showing the same push twice
 * raises the notification's number to 2. It then checks that firing the delete intent removes the
 * notification and that the count starts again from 1. The activity, notification and send helpers
 * come from PushTestBase.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: dismissing a local or remote notification clears it and the count of its kind. */
@RunWith(RobolectricTestRunner.class)
public class DismissTest extends PushTestBase {

	@Test
	public void dismissingClearsTheNotificationAndItsCount() throws Exception {
		// With the game marked as in the background, each showNotification call posts a
		// notification that the test can read back.
		RGPushNotification.setIsGameInBackground(activity, true);
		String push = "{\"category\":\"message\",\"message\":\"Hi\"}";
		for (int id : new int[] {KeyConstants.LOCAL_NOTIFICATION_ID, KeyConstants.REMOTE_NOTIFICATION_ID}) {
			boolean isLocal = id == KeyConstants.LOCAL_NOTIFICATION_ID;
			RGPushNotification.showNotification(activity, push, isLocal);
			RGPushNotification.showNotification(activity, push, isLocal);
			assertEquals(2, notification(id).number);
			send(notification(id).deleteIntent);
			assertNull(notification(id));
			RGPushNotification.showNotification(activity, push, isLocal);
			assertEquals(1, notification(id).number);
		}
	}
}
