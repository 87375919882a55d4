package com.veldatro.plugins.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.veldatro.plugins.utilities.Util;

import org.json.JSONObject;

/*
 * This service processes the intents forwarded by {@link GCMBroadcastReceiver} and displays or schedules
 * the notification contained in them.
 */
public class GCMIntentService extends IntentService implements KeyConstants {

	/**
	 * Shared between runIntentInService, which acquires it per delivered intent, and
	 * ShowNotification, which releases it in finally. Wake locks are reference-counted by default,
	 * so each acquire must be matched by exactly one release.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	private static NotificationManager notiManager = null; // Instance of
	// Notification Manager

	/**
	 * Constructor of the class
	 * 
	 */
	public GCMIntentService() {
		super("RG_GCMIntentService");
		RGPushNotification.showLog("RG_GCMIntentService");

	}

	/**
	 * Logs the rebinding of the service
	 * 
	 * @param intent
	 *            Intent that is rebound to the service
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		RGPushNotification.showLog("Rebind Service");
	}

	/**
	 * Logs the unbinding of the service
	 * 
	 * @param intent
	 *            Intent that is unbind to the service
	 */

	@Override
	public boolean onUnbind(Intent intent) {
		RGPushNotification.showLog("Unbind Service");
		return super.onUnbind(intent);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */

	@Override
	protected void onHandleIntent(Intent intent) {
		ShowNotification(this, intent);
	}

	/**
	 * {@link ShowNotification(Context,Intent)} is used to process the intent
	 * 
	 * @param context
	 *            contains the application context
	 * @param intent
	 *            Intent that is passed to receiver
	 */

	public static void ShowNotification(Context context, Intent intent) {

		// Every exit below, including the early returns, passes through the finally block, which
		// releases the lock once.
		try {


			RGPushNotification.showLog("GCM_IntentService_onHandleIntent" + intent.getAction());

			 // While the app is in the foreground, the notification is neither shown nor
			 // scheduled.
			 if (RGPushNotification.isAppInBackground(context) == false) {
				 RGPushNotification.showLog("App is In Foreground, So Ignored Notification");
				 return;
			 }
			

			// Registration intents carry no message, so they end here.
			if (intent.getAction() != null && intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
				// Registration Id Received
				return;
			}

			notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Bundle extras = intent.getExtras();


			String category = extras.getString(KeyConstants.KEY_JSON_CATEGORY);

			// Local notifications skip the GCM message-type lookup.
			if(category != null && category.equalsIgnoreCase(CATEGORY_LOCAL_NOTIFICATION))
			{
				if (RGPushNotification.isAppInBackground(context) == false) {
					RGPushNotification.showLog("App is In Foreground, So Ignored Notification");
					return;
				}
			}
			else
			{
				// The message type is only logged. Every type continues to the schedule-or-show
				// step below.
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				String messageType = gcm.getMessageType(intent);

				if (extras.isEmpty() == false) {
					RGPushNotification.showLog("Message Extras are not Empty");

					if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
						RGPushNotification.showLog("Message Type : MESSAGE_TYPE_MESSAGE");
					} else if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_DELETED)) {
						RGPushNotification.showLog("Message Type : MESSAGE_TYPE_DELETED");
					} else if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR)) {
						RGPushNotification.showLog("Message Type : MESSAGE_TYPE_SEND_ERROR");
					}
				}
			}

			// A payload with a positive displayTime is scheduled instead of being posted now.
			if (GCMIntentService.shouldDelayNotification(extras) == true) {

				RGNotificationBuilder.scheduleNotification(context, extras, null,
						RGNotificationBuilder.notificationId);

				return;
			}

			Notification notification = RGNotificationBuilder.getRemoteNotification(context, extras);

			if (notification == null) {
				RGPushNotification.showErrorLog("Notification is Null");
				return;
			}

			RGPushNotification.clearNotifications(context, intent.getStringExtra(KeyConstants.KEY_BUNDLE_EXTRA_PUSH_PAYLOAD), false);

			// Posting with an ID that is already shown replaces that notification.
			notiManager.notify(RGNotificationBuilder.notificationId, notification);

		} catch (Exception e) {
			RGPushNotification.showErrorLog(e.getMessage());
		} finally {
			wakeLock.release();
		}

	}

	/**
	 * This function checks that whether notification should be delay or display immediately
	 * 
	 * @param extras
	 *            Bundle extra in which payload is sent in notifcation
	 * @return true - notification should be scheduled and not displayed immediately. false - notification should be displayed
	 *         immediately.
	 */

	private static boolean shouldDelayNotification(Bundle extras) {
		// Returns false for a missing or non-JSON payload, or for an empty, zero or negative
		// displayTime. "3600" gives true and "0" gives false. A non-numeric value throws
		// NumberFormatException, which ShowNotification's catch logs.
		boolean shouldDelay = false;

		String pushPayload = extras.getString(KeyConstants.KEY_BUNDLE_EXTRA_PUSH_PAYLOAD);
		JSONObject jsonData = Util.getJsonObject(pushPayload);
		if (jsonData == null)
			RGPushNotification.showErrorLog("Payload Data is null, No Notification in Drawer will be shown");
		else {
			String sDisplayTime = Util.getStringFromJson(jsonData, KEY_JSON_DISPLAY_TIME);

			long displayTime = 0;
			if (sDisplayTime != null && sDisplayTime.isEmpty() == false)
				displayTime = Long.parseLong(sDisplayTime);

			if (displayTime > 0) {
				shouldDelay = true;
			}
		}

		return shouldDelay;
	}

	/**
	 * This function delivers message to the intent service
	 * 
	 * @param context
	 *            contains the application context
	 * @param intent
	 *            Intent that is passed to receiver
	 * @param className
	 *            name of the target class
	 */

	protected static void runIntentInService(Context context, Intent intent, String className) {

		// Synchronized so that concurrent deliveries create only one wake lock.
		synchronized (GCMIntentService.class) {
			if (wakeLock == null) {
				// Create the wake lock once; it is released by the service
				// after the notification has been handled.

				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RG_GCM_Lib");
			}
		}

		Log.v("GCMIntentService", "Acquiring wakelock");

		// Acquired for every delivery. ShowNotification releases it after handling.
		wakeLock.acquire();

		// Start Intent Service
		intent.setClassName(context, className);
		// The same intent, with its action and extras, is redirected to the service.
		context.startService(intent);
	}

}
