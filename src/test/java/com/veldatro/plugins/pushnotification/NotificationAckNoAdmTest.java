package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;

import com.veldatro.backend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26 on a device without ADM (run with the classes less com/amazon): opening a remote
 * notification acknowledges it to the backend; a local one or one with a negative pnid does not.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAckNoAdmTest extends PushTestBase {

	/**
	 * The id must match the kind, or notification(id) is null and the tap fails.
	 */
	private void open(String payload, boolean isLocal, int id) throws Exception {
		RGPushNotification.showNotification(activity, payload, isLocal);
		send(notification(id).contentIntent);
	}

	@Test
	public void openingARemoteNotificationSendsTheAck() throws Exception {
		// Registering supplies the game id and push URL that the ack carries (gid=G5).
		RGPushNotification.registerForADM(activity, "G5", pushUrl());
		RGPushNotification.setIsGameInBackground(activity, true);
		open("{\"category\":\"message\",\"message\":\"L\",\"pnid\":\"40\"}", true, KeyConstants.LOCAL_NOTIFICATION_ID);
		open("{\"category\":\"message\",\"message\":\"N\",\"pnid\":\"-1\"}", false, KeyConstants.REMOTE_NOTIFICATION_ID);
		open("{\"category\":\"message\",\"message\":\"R\",\"pnid\":\"41\"}", false, KeyConstants.REMOTE_NOTIFICATION_ID);
		awaitRequest("/push/enterNotifyPushAndroid1.0.php?imi=", "&pid=41&flag=1&gid=G5");
		// Gives any ack from the first two opens time to arrive before counting. Only pnid 41 may
		// produce one.
		Thread.sleep(300);
		int acks = 0;
		synchronized (backend.requests) {
			for (GameBackend.Request request : backend.requests)
				acks += request.pathAndQuery.contains("enterNotifyPush") ? 1 : 0;
		}
		assertEquals(1, acks);
	}
}
