/*
 * Checks registration. registerForGCM sends the id to the backend's enterDetailsAndroid endpoint
 * with the game id and reports it to Unity, using the GCM id while no FCM token exists and the FCM
 * token once one does. registerForADM returns null, later sends the Amazon id to
 * enterDetailsAmazon, stores it under rg_reg_id, and after that an ADM RECEIVE broadcast becomes a
 * remote notification. The last test resets static fields to the state of a fresh process, then
 * checks that unregistering and an ADM intent with another action post nothing.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldatro.plugins.UnityMessages;
import com.veldatro.plugins.utilities.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 22 and 23: registering for FCM / GCM and for ADM. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends PushTestBase {

	/**
	 * Unity may first be told an empty id; the loop skips those until a non-empty registration
	 * arrives.
	 */
	private String awaitUnityRegistration() {
		String id;
		while ((id = UnityMessages.await("RGPluginManager", "OnPushNotificationRegistration")).isEmpty())
			;
		return id;
	}

	@Test
	public void gcmIdWhileNoFcmTokenThenTheFcmToken() throws Exception {
		// The first start has no FCM token yet: the GCM id goes to the backend and to Unity. What the
		// call returns then races with the GCM registration thread, so it is not asserted.
		RGPushNotification.registerForGCM(activity, "sender-1", "G7", pushUrl());
		// The GCM client is asked again for the same sender to learn the id the plugin registered,
		// and the assertions compare against it.
		String gcmId = GoogleCloudMessaging.getInstance(activity).register("sender-1");
		// Putting "&" on both sides of the id makes it match a whole parameter value, not just the
		// start of a longer one.
		awaitRequest("/push/enterDetailsAndroid1.0.php?", "&reg=" + gcmId + "&", "&gid=G7");
		assertEquals(gcmId, awaitUnityRegistration());

		String token = null;
		// Polls every 20 ms, at most 500 times (10 s), until the FCM token exists; the sleep sits
		// in the loop's update part.
		for (int i = 0; i < 500 && token == null; i++, Thread.sleep(20))
			token = FirebaseInstanceId.getInstance().getToken();
		// Clearing the earlier messages lets the await below see only this second registration.
		UnityMessages.clear();
		// Once a token exists, registerForGCM returns it at once and sends it with the new game id
		// G8.
		assertEquals(token, RGPushNotification.registerForGCM(activity, "sender-1", "G8", pushUrl()));
		awaitRequest("/push/enterDetailsAndroid1.0.php?", "&reg=" + token + "&", "&gid=G8");
		assertEquals(token, UnityMessages.await("RGPluginManager", "OnPushNotificationRegistration"));
	}

	@Test
	public void admRegistrationAndMessage() throws Exception {
		// The ADM id is not known when the call returns, so null is expected; the id arrives
		// through the service that deliver runs.
		assertNull(RGPushNotification.registerForADM(activity, "G9", pushUrl()));
		deliver();
		String admId = new ADM(activity).getRegistrationId();
		awaitRequest("/push/enterDetailsAmazon1.0.php?", "&reg=" + admId + "&", "&gid=G9");
		// The id is stored after the request is sent, so the preference is polled for up to 10 s.
		for (int i = 0; i < 500 && Util.getStringFromPref(activity, "rg_reg_id") == null; i++)
			Thread.sleep(20);
		assertEquals(admId, Util.getStringFromPref(activity, "rg_reg_id"));

		String pkg = activity.getPackageName();
		// The RECEIVE broadcast is addressed to this package and carries the package name as its
		// category.
		activity.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
				.putExtra("message", "{\"category\":\"message\",\"message\":\"Race on\"}"));
		deliver();
		assertEquals("Race on", awaitNotification(KeyConstants.REMOTE_NOTIFICATION_ID).extras.getString("android.text"));
	}

	@Test
	public void unregisterBeforeRegistrationAndAnAdmIntentOfAnotherAction() {
		// a fresh process
		ReflectionHelpers.setStaticField(RGPushNotification.class, "listener", null);
		// With the listener and wake lock cleared, unregistering and the service's onMessage run
		// as if nothing had been registered in this process.
		ReflectionHelpers.setStaticField(ADMManager.class, "wakeLock", null);
		RGPushNotification.unregisterFromGCM(activity);
		// An intent with an action other than RECEIVE must be ignored without throwing, and no
		// remote notification may be posted.
		Robolectric.buildService(ADMManager.class).create().get().onMessage(new Intent("com.amazon.device.messaging.intent.OTHER"));
		assertNull(notification(KeyConstants.REMOTE_NOTIFICATION_ID));
	}
}
