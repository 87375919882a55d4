/*
 * Handles Amazon Device Messaging callbacks for push notifications. onMessage builds a
 * notification from the message extras through RGNotificationBuilder and posts it under
 * RGNotificationBuilder.notificationId, holding a shared partial wake lock while it works and
 * releasing it in a finally block. onRegistered sends the new registration id, with device
 * details, as a GET request to the push URL and stores it in shared preferences, but only once per
 * process because of a static flag. ADMBroadcastReceiver is the entry point that points the
 * messaging library at this handler class.
 */
package com.veldatro.plugins.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.NetworkUtil;
import com.veldatro.plugins.utilities.Util;

import java.util.Locale;

public class ADMManager extends ADMMessageHandlerBase implements KeyConstants {

	/**
	 * Static, so it starts false in each new process: the first registration callback in a process
	 * is sent and saved, and later ones are ignored until the process restarts.
	 */
	private static boolean isRegisterdToRelianceServer = false;
	/**
	 * One lock is shared by all messages; it is created lazily by initializeWakeLock and stays
	 * null until the first message arrives.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Passing ADMManager.class tells the messaging library which handler class receives the
	 * callbacks delivered to this receiver.
	 */
	public static class ADMBroadcastReceiver extends ADMMessageReceiver {

		public ADMBroadcastReceiver() {
			super(ADMManager.class);
		}
	}

	public ADMManager() {
		super("ADMManager");

	}

	@Override
	protected void onMessage(Intent intent) {

		try {

			RGPushNotification.showLog("onMessage called");

			// A null action is treated like the receive action; an intent with any other action
			// skips straight to the finally block.
			if (intent.getAction() == null
					|| intent
							.getAction()
							.equals("com.amazon.device.messaging.intent.RECEIVE")) {

				RGPushNotification.showLog("Message Received for ADM");

				Context context = this.getApplicationContext();

				// The lock must exist before it is acquired here, and the acquire must come before
				// any early return so that the finally block always has a held lock to release.
				initializeWakeLock(context);

				if (wakeLock != null) {
					wakeLock.acquire();
				}

				Bundle extras = intent.getExtras();

				// Missing or empty extras only produce a log line, so no notification is posted.
				if (extras != null && extras.isEmpty() == false) {

					NotificationManager notiManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					RGPushNotification.showLog("Message Extras are not Empty");

					Notification notification = RGNotificationBuilder
							.getRemoteNotification(
									getApplicationContext(), extras);

					// Returning here still runs the finally block, so the wake lock is released on
					// this path too.
					if (notification == null) {
						RGPushNotification.showErrorLog("Notification is Null");
						return;
					}

					// Earlier notifications for this payload are cleared before the new one is
					// posted; false is the third argument.
					RGPushNotification.clearNotifications(context,
							extras.getString(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD), false);

					// Posting with the same id as an earlier notification replaces that
					// notification in the tray rather than adding another.
					notiManager.notify(RGNotificationBuilder.notificationId,
							notification);

				} else {
					RGPushNotification
							.showLog("Message Extras are Empty, No Push Message in Tray");
				}
			}

		} catch (Exception e) {
			// Every exception is swallowed and only its message is logged, so the callback never
			// fails outward.
			RGPushNotification.showErrorLog(e.getMessage());
		} finally {
			// Only a received message acquires the lock.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}

	}

	@Override
	protected void onRegistered(String newRegistrationId) {

		Util.showLog("Successfully Register: " + newRegistrationId);

		// A registration id that arrives after the flag is set is neither sent nor written to
		// preferences.
		if (isRegisterdToRelianceServer == false) {
			/*
			 * Sending Reliance Games Notification URL and Reg ID to the Server
			 * for current user
			 */
			sendRegIdToRelianceServer(this.getApplicationContext(),
					newRegistrationId);
			// The id is stored right after the request call; the flag is then set even if that
			// request did not succeed.
			Util.putStringInSharedPref(getApplicationContext(),
					KEY_PREF_REG_ID, newRegistrationId);
			isRegisterdToRelianceServer = true;
		}

	}

	@Override
	protected void onRegistrationError(String error) {

		RGPushNotification.showErrorLog("Error In Registration");

	}

	@Override
	protected void onUnregistered(String messgae) {
		RGPushNotification.showLog("Device Unregistered from ADM " + messgae);
	}

	private void initializeWakeLock(Context context) {

		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen may turn off. It is
			// created once and reused by later messages.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"RG ADM Library");
		}
		RGPushNotification.showLog("Acquiring wakelock");

	}

	protected static void sendRegIdToRelianceServer(Context context,
			String regIdToSend) {
		// A null or empty id sends nothing.
		if (regIdToSend != null && regIdToSend.isEmpty() == false) {
			// App version, device model, OS and SDK level, reg ID, Android ID,
			// manufacturer, language and game ID
			StringBuilder builder = new StringBuilder();
			// The script name is appended directly after the base URL, with no separator added.
			builder.append(RGPushNotification.getPushNotificationURL(context));
			builder.append("enterDetailsAmazon1.0.php");
			builder.append("?app=");
			// Text values are passed through Uri.encode; the SDK numbers, the registration id and
			// the Android id are appended without encoding.
			builder.append(Uri.encode(DeviceUtility.getAppVersionName(context)));
			builder.append("&dev=");
			builder.append(Uri.encode(Build.MODEL));
			builder.append("&os=");
			builder.append("Android_v");
			builder.append(Build.VERSION.SDK_INT);
			builder.append("&reg=");
			builder.append(regIdToSend);
			builder.append("&imi=");
			// The Android id is read with RGPushNotification.context, not with the context
			// parameter.
			builder.append(DeviceUtility
					.getAndroidId(RGPushNotification.context));
			builder.append("&manf=");
			builder.append(Uri.encode(Build.MANUFACTURER));
			builder.append("&sdk=");
			builder.append(Build.VERSION.SDK_INT);
			builder.append("&lan=");
			builder.append(Uri.encode(Locale.getDefault().getLanguage()));
			builder.append("&gid=");
			builder.append(Uri.encode(RGPushNotification.getGameId(context)));

			NetworkUtil.sendGetRequestToURL(builder.toString(), context);

		}
	}

}
