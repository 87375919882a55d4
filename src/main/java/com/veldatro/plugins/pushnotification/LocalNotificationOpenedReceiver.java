/*
 * Sends each tap on a local notification to NotificationOpenedManager.onOpen, unchanged.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationOpenedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		NotificationOpenedManager.onOpen(context, intent);
	}

}
