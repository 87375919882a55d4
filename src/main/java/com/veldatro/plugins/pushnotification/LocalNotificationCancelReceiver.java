/*
 * Handles the dismissal of a local notification by passing the intent's payload extra to
 * RGPushNotification.clearNotifications with true as the third argument.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationCancelReceiver extends BroadcastReceiver implements KeyConstants {

	public LocalNotificationCancelReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RGPushNotification.clearNotifications(context, intent.getStringExtra(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD), true);
		System.out.println("Called delete Receiver");
	}

}
