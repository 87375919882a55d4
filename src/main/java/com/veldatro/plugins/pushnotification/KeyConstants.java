/*
 * Shared constant keys for the push notification code: notification ids, preference keys, JSON
 * field names inside the payload, category values, bundle extra keys, default resource names and
 * the file names that stored notification data is saved under. Classes get them by implementing
 * this interface or by qualifying the names.
 */
package com.veldatro.plugins.pushnotification;

/**
 * This class stores the various constants keys used in the Push Notification plugin.
 * 
 */
public interface KeyConstants {

	/**
	 * Ids for separate notification kinds; NotificationManager treats the same id as the same
	 * notification, so each kind replaces only its own.
	 */
	int LOCAL_NOTIFICATION_ID = 3;
	int REMOTE_NOTIFICATION_ID = 2;
	int HIGH_PRIORITY_NOTIFICATION_ID = 1;

	/*
	 * Preferences Constants
	 */
	String KEY_PREF_IS_APP_IN_BACKGROUND = "rg_push_isAppInBackground";
	/**
	 * Shared preference keys; the registration id is stored under this key after registration
	 * succeeds.
	 */
	String KEY_PREF_REG_ID = "rg_reg_id";
	String KEY_PREF_PUSH_NOTI_URL = "rg_push_url";
	String KEY_PREF_PUSH_NOTI_STATE = "rg_is_push_notification_enabled";
	String KEY_PREF_GAME_ID = "rg_game_id";

	String KEY_REMOTE_NOTI_COUNT = "rg_notification_count_remote";
	String KEY_LOCAL_NOTI_COUNT = "rg_notification_count_local";

	/**
	 * JSON Constants
	 */

	String KEY_JSON_MESSAGE = "message";
	/**
	 * Payload field names; the payload arrives as JSON text in the bundle extra keyed
	 * KEY_BUNDLE_EXTRA_PUSH_PAYLOAD.
	 */
	String KEY_JSON_IS_LOCAL_NOTI = "isLocalNotification";
	String KEY_JSON_CATEGORY = "category";
	String KEY_JSON_PNID = "pnid";
	String KEY_JSON_URL = "url";
	String KEY_JSON_IMAGE_URL = "imageUrl";
	String KEY_JSON_IMAGE_NAME = "imageNameLocal";
	String KEY_JSON_DISPLAY_TIME = "displayTime";
	String KEY_JSON_PUSH_DATA = "pushData";
	String KEY_JSON_PUSH_CLICKED = "pushClicked";
	String KEY_JSON_OPENED_FROM_PUSH = "isOpenedFromPush";
	String KEY_JSON_HIGH_PRIORITY = "highPriority";

	String KEY_JSON_CAN_SHARE = "canShare";
	String KEY_JSON_LINK_TO_SHARE = "linkToShare";
	String KET_JSON_MSG_TO_SHARE = "msgToShare";

	/**
	 * PAYLOAD CATEGORY VALUES
	 */
	String CATEGORY_MESSAGE = "message";
	String CATEGORY_URL = "url";
	String CATEGORY_IMAGE_LOCAL = "image_local";
	String CATEGORY_IMAGE_URL = "image_url";
	String CATEGORY_REWARD = "reward";
	/**
	 * Category value that marks a locally scheduled notification rather than a remote one.
	 */
	String CATEGORY_LOCAL_NOTIFICATION = "rg_local_notification";

	String ACTION_LAUNCH = "launch";
	String ACTION_LAUNCH_URL = "launch_url";

	/**
	 * Bundle Key Constants
	 */
	String KEY_BUNDLE_EXTRA_PUSH_PAYLOAD = "message";
	/**
	 * Bundle keys share their strings with JSON keys: the payload extra key and the message
	 * category are both "message".
	 */
	String KEY_BUNDLE_EXTRA_CATEGORY = "category";
	String KEY_BUNDLE_EXTRA_ACTION = "action";
	String KEY_BUNDLE_EXTRA_IS_LOCAL_NOTI = "isLocalNotification";

	/*
	 * DEFAULT RESOURCES
	 */

	// Icons
	String ICON_SMALL = "rg_push_small_icon";
	String ICON_LARGE = "rg_push_large_icon";
	String IMAGE_DEFAULT = "rg_push_notification_image";

	/*
	 * Files Names
	 */
	String FILE_NAME_LOCAL_NOTIFICATION = "local_notification_file.bin";
	/**
	 * These names are passed as keys to Util.serializeObject and Util.deserializeObject to keep
	 * PushNotificationData, so renaming one loses access to data already saved under it.
	 */
	String FILE_NAME_REMOTE_NOTIFICATION = "remote_notification_file.bin";
	String FILE_NAME_REWARD = "file_.bin";

}
