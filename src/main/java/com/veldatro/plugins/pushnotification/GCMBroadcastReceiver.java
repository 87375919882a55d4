/*
 * Forwards each incoming GCM broadcast to GCMIntentService through runIntentInService, which
 * acquires a wake lock and restarts the same intent aimed at that service. When push notifications
 * are disabled, the broadcast is dropped before anything else happens.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class receives GCM broadcasts and hands them over to the
 * {@link GCMIntentService} class, unless push notifications are disabled.
 * 
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set on the first enabled broadcast in a process, so the class-name check below runs only
	 * once per process.
	 */
	private static boolean isReceiverSet = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		RGPushNotification.showLog("GCMBoradcastReceiver_onReceive: " + intent.getAction());
		if (RGPushNotification.isNotificationEnabled(context) == false) {
			RGPushNotification.showLog("Push Notifications are disabled, so exiting");
			return;
		}

		if (isReceiverSet == false) {
			isReceiverSet = true;
			String receiverClassName = getClass().getName();
			// A mismatch, meaning a subclass is registered as the receiver, is only logged;
			// forwarding still goes ahead.
			if (receiverClassName.equals(GCMBroadcastReceiver.class.getName()) == false) {
				RGPushNotification.showLog("Class is not set as receiver");
			}
		}

		String gcmServiceClassName = GCMIntentService.class.getName();
		RGPushNotification.showLog("GCM Intent Service Class: " + gcmServiceClassName);

		// Start Intent Service
		GCMIntentService.runIntentInService(context, intent, gcmServiceClassName);
	}

}
