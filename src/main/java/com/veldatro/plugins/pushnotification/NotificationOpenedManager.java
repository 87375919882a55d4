/*
 * Runs when a notification is opened. It reads the payload JSON from the intent, chooses a launch
 * intent by category (the game's launcher or a URL view), marks the matching stored
 * PushNotificationData as clicked, and tells Unity about the open or the reward. After that it
 * sends an acknowledgement to the push server for remote GCM notifications and clears the
 * notifications. The payload, category and local flag are kept in static fields that onOpen
 * resets, and the private helpers read those fields instead of taking parameters, so the helpers
 * only give correct results inside an onOpen call.
 */
package com.veldatro.plugins.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.NetworkUtil;
import com.veldatro.plugins.utilities.Util;

import org.json.JSONObject;

public class NotificationOpenedManager implements KeyConstants {

	/**
	 * Set by onOpen and read by the helpers, so any helper called outside onOpen sees the last
	 * payload.
	 */
	private static String pushPayloadData = null;
	private static String category;
	/**
	 * Written by modifyPushDataForDeveloper. It stays false when that method is not reached or the
	 * payload is not JSON.
	 */
	private static boolean isLocalNotification;

	public static void onOpen(Context context, Intent intent) {
		
		// Resetting here keeps values from a previous open out of this one.
		pushPayloadData = null;
		category = "";
		isLocalNotification = false;
		
		pushPayloadData = intent.getStringExtra(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD);
		JSONObject jsonObject = Util.getJsonObject(pushPayloadData);

		// If the extra is missing or is not JSON, category stays empty and the early return below
		// applies.
		if (pushPayloadData != null && jsonObject != null) {
			category = Util.getStringFromJson(jsonObject, KeyConstants.KEY_JSON_CATEGORY);
		}

		try {

			Intent launchIntent = null;

			// This return skips the acknowledgement and clearNotifications at the end of the
			// method, because they sit outside the try.
			if (category == null || category.isEmpty()) {
				RGPushNotification.showErrorLog("Push Notification Canceled");
				return;
			}

			// For image categories, getLaunchIntent opens the payload URL when there is one and
			// the game otherwise.
			if (category.equalsIgnoreCase(CATEGORY_IMAGE_LOCAL) || category.equalsIgnoreCase(CATEGORY_IMAGE_URL)) {
				launchIntent = getLaunchIntent(intent, context);
				modifyPushDataForDeveloper(intent, context, FILE_NAME_REMOTE_NOTIFICATION);
				sendAckToUnity(pushPayloadData);
			} else if (category.equalsIgnoreCase(CATEGORY_MESSAGE)) {
				launchIntent = getIntentToLaunchGame(context);
				modifyPushDataForDeveloper(intent, context, FILE_NAME_REMOTE_NOTIFICATION);
				sendAckToUnity(pushPayloadData);
			} else if (category.equalsIgnoreCase(CATEGORY_URL)) {
				// The URL category opens a browser view and sends no open callback to Unity.
				launchIntent = getLaunchIntentForURL(intent);
				modifyPushDataForDeveloper(intent, context, FILE_NAME_REMOTE_NOTIFICATION);
			} else if (category.equalsIgnoreCase(CATEGORY_REWARD) || isRewardDataExists(context)) {
				launchIntent = getIntentToLaunchGame(context);
				modifyPushDataForDeveloper(intent, context, FILE_NAME_REWARD);
				if (jsonObject != null)
					RGUnityController.sendRewardDataToUnity(context, Util.getStringFromJson(jsonObject, KEY_JSON_PUSH_DATA));
			}
			
			// Example: category "message", a remote payload and an unclicked reward file. The
			// message file is marked as clicked above, and the reward file is marked here as well.
			if(category.equalsIgnoreCase(CATEGORY_REWARD)==false && isRewardDataExists(context) && isLocalNotification==false)
			{
				modifyPushDataForDeveloper(intent, context, FILE_NAME_REWARD);
			}
			
			// getLaunchIntentForPackage returns null when the package has no launcher activity, so
			// the null case is logged instead of started.
			if (launchIntent != null)
				context.getApplicationContext().startActivity(launchIntent);
			else
				RGPushNotification.showLog("Intent to launch is null");

		} catch (Exception e) {
			// Exceptions are logged, and the acknowledgement and clearing below still run.
			RGPushNotification.showErrorLog(e.getMessage());
		}
		sendAckToRelianceServer(context, pushPayloadData);

		RGPushNotification.clearNotifications(context, pushPayloadData, true);

	}

	public static boolean isRewardDataExists(Context context) {
		// Reward data counts as present only when the file deserializes and has not been marked as
		// clicked yet.
		PushNotificationData data = (PushNotificationData) Util.deserializeObject(context, FILE_NAME_REWARD);

		return data != null && data.isPushMsgClicked == false;
	}

	private static void modifyPushDataForDeveloper(Intent intent, Context context, String fileNameKey) {

		JSONObject jsonObject = Util.getJsonObject(pushPayloadData);
		if (jsonObject == null) {
			RGPushNotification.showLog("Error in Saving Message For Developer");
			return;
		}

		// A local payload always updates the local notification file, whatever file name the
		// caller passed.
		isLocalNotification = Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI);

		if (isLocalNotification)
			fileNameKey = FILE_NAME_LOCAL_NOTIFICATION;

		RGPushNotification.showLog("FileNAme: " + fileNameKey);

		PushNotificationData data = (PushNotificationData) Util.deserializeObject(context, fileNameKey);
		// When nothing is stored under the key, nothing is written.
		if (data != null) {
			data.isPushMsgClicked = true;

			Util.serializeObject(context, data, fileNameKey);

			RGPushNotification.showLog("Message Saved For Developer: " + fileNameKey + " :data: " + data.toString());
		}
	}

	private static Intent getLaunchIntent(Intent intent, Context context) {
		// The game launch is the default and is replaced by a URL view only when the payload has a
		// non-empty url.
		Intent launchIntent = getIntentToLaunchGame(context);
		JSONObject jsonObject = Util.getJsonObject(pushPayloadData);

		if (jsonObject != null) {
			String url = Util.getStringFromJson(jsonObject, KEY_JSON_URL, null);
			if (url != null && url.isEmpty() == false)
				launchIntent = getLaunchIntentForURL(intent);
		}
		return launchIntent;
	}

	private static Intent getIntentToLaunchGame(Context context) {
		// Returns null when the package has no launch intent.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	private static Intent getLaunchIntentForURL(Intent intent) {
		// Stays null when the payload is not JSON or its url is empty.
		Intent launchIntent = null;

		JSONObject jsonObject = Util.getJsonObject(pushPayloadData);

		if (jsonObject != null) {
			String url = Util.getStringFromJson(jsonObject, KeyConstants.KEY_JSON_URL);

			if (url != null && url.isEmpty() == false) {
				launchIntent = new Intent(Intent.ACTION_VIEW);
				launchIntent.setData(Uri.parse(url));
				// NEW_TASK is needed because onOpen starts this intent from the application
				// context, not from an activity.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				Util.showLog("Url is Empty or null");
			}
		}

		return launchIntent;
	}

	private static void sendAckToUnity(String pushPayloadData) {
		JSONObject jsonObject = Util.getJsonObject(pushPayloadData);
		if (pushPayloadData == null || jsonObject == null) {
			RGPushNotification.showLog("Cannot called Unity Functions, Payload is Null");
			return;
		}
		// The local flag picks between the local and remote Unity callbacks; both receive the
		// pushData string.
		if (Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI)) {
			RGUnityController.onLocalNotificationOpened(Util.getStringFromJson(jsonObject, KEY_JSON_PUSH_DATA));
			RGPushNotification.showLog("Local Notification Opened");
		} else {
			RGUnityController.onRemoteNotificationOpened(Util.getStringFromJson(jsonObject, KEY_JSON_PUSH_DATA));
			RGPushNotification.showLog("Remote Notification Opened");
		}

	}

	private static void sendAckToRelianceServer(Context context, String dataFromMessage) {

		// This url is sent only when using GCM SDK, not ADM SDK
		if (DeviceUtility.isADMAvailable())
			return;

		// Local notifications get no acknowledgement, and neither do devices where ADM is
		// available, which return before this point.
		JSONObject jsonObject = Util.getJsonObject(dataFromMessage);

		if (jsonObject == null) {
			RGPushNotification.showLog("Error in Sending Ack");
			return;
		}

		// A missing or non-numeric pnid parses to the default 0, which passes the check below, so
		// the acknowledgement is still sent.
		int pid = parseInt(Util.getStringFromJson(jsonObject, KEY_JSON_PNID, ""), 0);

		if (pid < 0) {
			RGPushNotification.showLog("PID is less than 0, So not sending Ack to server");
			return;
		}

		boolean isNotificationLocal = Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI);

		// No Ack send to server for local notifications
		if (isNotificationLocal) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		builder.append(RGPushNotification.getPushNotificationURL(context));
		builder.append("enterNotifyPushAndroid1.0.php");
		builder.append("?imi=");
		builder.append(DeviceUtility.getAndroidId(context));
		builder.append("&pid=");
		// The pid is sent as the raw payload string, not as the parsed number.
		builder.append(Util.getStringFromJson(jsonObject, KEY_JSON_PNID, ""));
		builder.append("&flag=");
		builder.append("1");
		builder.append("&gid=");
		builder.append(Uri.encode(RGPushNotification.getGameId(context)));

		NetworkUtil.sendGetRequestToURL(builder.toString(), context);
	}

	/**
	 * Any parse failure prints its stack trace and returns the default.
	 */
	private static int parseInt(String string, int defaultValue) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return defaultValue;
	}

}
