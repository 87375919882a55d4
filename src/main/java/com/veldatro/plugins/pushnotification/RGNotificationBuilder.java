package com.veldatro.plugins.pushnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.Util;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Builds the notifications of the push payloads (JSON) and schedules the delayed ones. The id of the
 * last built notification is kept in notificationId, which the callers post it under.
 */
public class RGNotificationBuilder implements KeyConstants {

	private static final String CHANNEL_ID = "rg_push_notification";

	/**
	 * Static and shared: each build overwrites it, and getBroadcast uses it as the request code,
	 * so it is set before the intents are made.
	 */
	public static int notificationId = REMOTE_NOTIFICATION_ID;

	/**
	 * @param extras
	 *            Bundle whose "message" is the push payload
	 */
	public static Notification getRemoteNotification(Context context, Bundle extras) {
		return getRemoteNotification(context, extras.getString(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD));
	}

	/**
	 * A remote notification is local when its payload says so (isLocalNotification).
	 */
	public static Notification getRemoteNotification(Context context, String pushPayload) {
		return getNotification(context, pushPayload, false);
	}

	public static Notification getLocalNotification(Context context, String pushPayload) {
		return getNotification(context, pushPayload, true);
	}

	/**
	 * Returns null for a missing or unreadable payload. The app name is the title and the payload's
	 * message the text; opening the notification broadcasts its payload to the Opened receiver of its
	 * kind, dismissing it to the Cancel receiver. The count of its kind is its history, and its push
	 * data is saved for the developer in the file of its kind.
	 */
	private static Notification getNotification(Context context, String pushPayload, boolean isLocal) {
		JSONObject jsonObject = Util.getJsonObject(pushPayload);
		if (jsonObject == null) {
			RGPushNotification.showErrorLog("Payload Data is null, No Notification in Drawer will be shown");
			return null;
		}

		// The payload that the receivers get tells them the notification's kind
		if (isLocal)
			Util.putValueInJsonObject(jsonObject, KEY_JSON_IS_LOCAL_NOTI, true);
		else
			isLocal = Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI);
		pushPayload = jsonObject.toString();

		// A high-priority notification takes HIGH_PRIORITY_NOTIFICATION_ID whatever its kind, so a
		// local and a remote one share that id.
		boolean isHighPriority = Util.getBooleanFromJson(jsonObject, KEY_JSON_HIGH_PRIORITY);
		if (isHighPriority)
			notificationId = HIGH_PRIORITY_NOTIFICATION_ID;
		else
			notificationId = isLocal ? LOCAL_NOTIFICATION_ID : REMOTE_NOTIFICATION_ID;

		String countKey = isLocal ? KEY_LOCAL_NOTI_COUNT : KEY_REMOTE_NOTI_COUNT;
		// The count of the kind grows by one on each build and is shown as the notification's
		// number. For example, a third remote push after clearRemoteNotiHistory shows 3.
		int count = Util.getIntFromSharedPref(context, countKey) + 1;
		Util.putIntInSharedPref(context, countKey, count);

		String title = DeviceUtility.getApplicationName(context);
		String message = Util.getStringFromJson(jsonObject, KEY_JSON_MESSAGE, "");

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// One channel serves both priorities. Creating an existing channel again cannot raise
			// its importance, so on API 26 and up the first push decides it.
			notiManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					isHighPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		int smallIcon = Util.getResIDFromName(context, ICON_SMALL);
		// A resource id of 0 means no icon of that name was found; a notification needs a small
		// icon, so the platform's default app icon is used.
		builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon);
		builder.setLargeIcon(Util.getBitmapFromImageId(context, Util.getResIDFromName(context, ICON_LARGE)));
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setNumber(count);
		builder.setAutoCancel(true);
		if (isHighPriority)
			builder.setPriority(Notification.PRIORITY_HIGH);

		// Both intents use the same request code but different receiver classes, so the two
		// PendingIntents stay distinct.
		builder.setContentIntent(getBroadcast(context, isLocal ? LocalNotificationOpenedReceiver.class
				: RemoteNotificationOpenedReceiver.class, pushPayload));
		builder.setDeleteIntent(getBroadcast(context, isLocal ? LocalNotificationCancelReceiver.class
				: RemoteNotificationCancelReceiver.class, pushPayload));

		String category = Util.getStringFromJson(jsonObject, KEY_JSON_CATEGORY, "");
		Bitmap picture = getBigPicture(context, jsonObject, category);
		if (picture != null)
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(message));

		// Local comes first: a local push with the reward category is still saved under the local
		// file.
		String fileName = FILE_NAME_REMOTE_NOTIFICATION;
		if (isLocal)
			fileName = FILE_NAME_LOCAL_NOTIFICATION;
		else if (category.equalsIgnoreCase(CATEGORY_REWARD))
			fileName = FILE_NAME_REWARD;

		PushNotificationData data = new PushNotificationData();
		data.pushData = Util.getStringFromJson(jsonObject, KEY_JSON_PUSH_DATA);
		data.isPushMsgClicked = false;
		Util.serializeObject(context, data, fileName);

		return builder.build();
	}

	private static PendingIntent getBroadcast(Context context, Class<?> receiver, String pushPayload) {
		Intent intent = new Intent(context, receiver);
		intent.putExtra(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD, pushPayload);
		// FLAG_UPDATE_CURRENT with the same id and receiver replaces the extras of an older
		// notification's pending intent, so that notification then opens with the newest payload.
		return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * image_local shows the drawable named by imageNameLocal (rg_push_notification_image when it has
	 * none), image_url the image fetched from imageUrl; other categories have no picture.
	 */
	private static Bitmap getBigPicture(Context context, JSONObject jsonObject, String category) {
		if (category.equalsIgnoreCase(CATEGORY_IMAGE_LOCAL)) {
			int imageId = Util.getResIDFromName(context, Util.getStringFromJson(jsonObject, KEY_JSON_IMAGE_NAME, IMAGE_DEFAULT));
			// A name in imageNameLocal with no drawable falls back to the default image.
			if (imageId == 0)
				imageId = Util.getResIDFromName(context, IMAGE_DEFAULT);
			return Util.getBitmapFromImageId(context, imageId);
		}

		if (category.equalsIgnoreCase(CATEGORY_IMAGE_URL)) {
			InputStream stream = null;
			try {
				// The image is fetched on the calling thread while the notification is built. Any
				// exception, or a stream that does not decode, leaves it without a picture.
				stream = new URL(Util.getStringFromJson(jsonObject, KEY_JSON_IMAGE_URL)).openStream();
				return BitmapFactory.decodeStream(stream);
			} catch (Exception e) {
				RGPushNotification.showErrorLog("Image not fetched: " + e.getMessage());
			} finally {
				Util.closeStream(stream);
			}
		}

		return null;
	}

	/**
	 * @param pushPayload
	 *            the payload, or null to take it from the extras' "message"
	 */
	public static void scheduleNotification(Context context, Bundle extras, String pushPayload, int notificationId) {
		if (pushPayload == null)
			pushPayload = extras.getString(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD);

		scheduleNotification(context, pushPayload, notificationId);
	}

	/**
	 * Hands the payload, less its displayTime (seconds from now), to GCMBroadcastReceiver when it is
	 * due, with the category rg_local_notification; it is then shown once.
	 */
	public static void scheduleNotification(Context context, String pushPayload, int notificationId) {
		JSONObject jsonObject = Util.getJsonObject(pushPayload);
		if (jsonObject == null) {
			RGPushNotification.showErrorLog("Payload Data is null, No Notification will be scheduled");
			return;
		}

		// A missing displayTime gives 0, and the alarm fires at once. A value that is not a number
		// throws NumberFormatException out of this method.
		long displayTime = Long.parseLong(Util.getStringFromJson(jsonObject, KEY_JSON_DISPLAY_TIME, "0"));
		jsonObject.remove(KEY_JSON_DISPLAY_TIME);

		Intent intent = new Intent(context, GCMBroadcastReceiver.class);
		intent.putExtra(KEY_BUNDLE_EXTRA_CATEGORY, CATEGORY_LOCAL_NOTIFICATION);
		intent.putExtra(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD, jsonObject.toString());
		// A data URI of its own keeps the alarms of several schedules apart.
		intent.setData(Uri.parse("rgnotification:" + UUID.randomUUID()));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Seconds become milliseconds: a displayTime of 60 fires 60000 ms from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + displayTime * 1000, pendingIntent);
		RGPushNotification.showLog("Notification Scheduled after " + displayTime + " seconds");
	}

	/**
	 * Only the counter is reset; notifications already shown keep their number.
	 */
	public static void clearLocalNotiHistory(Context context) {
		Util.putIntInSharedPref(context, KEY_LOCAL_NOTI_COUNT, 0);
	}

	public static void clearRemoteNotiHistory(Context context) {
		Util.putIntInSharedPref(context, KEY_REMOTE_NOTI_COUNT, 0);
	}
}
