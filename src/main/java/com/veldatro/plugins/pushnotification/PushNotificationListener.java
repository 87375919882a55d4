package com.veldatro.plugins.pushnotification;

import android.content.Context;

/**
 * Told when the device is registered for, or unregistered from, push notifications.
 */
public interface PushNotificationListener {

	void onRegistrationReceived(Context context, String regId);

	void onUnregistrationReceived(Context context);
}
