package com.veldatro.plugins.pushnotification;

/**
 * A native listener that receives push events instead of Unity: the registration id, and the push
 * data of an opened notification.
 */
public interface OnNotificationActionListener {

	void onRemoteRegistration(String regId);

	void onNotificationOpened(String pushData);
}
