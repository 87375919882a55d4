/*
 * Registers the device for push messaging, reports the resulting token to a server and to the
 * game, and decides whether and when incoming notification payloads are shown.
 * registerForGCM(context, senderId, gameId, url) saves the game id and server URL in shared
 * preferences, asks Firebase for a token, and hands it to a new instance of this class acting as
 * listener; when no token comes back it switches to GCM on the UI thread, which may start a
 * background thread whose result reaches the same listener. The listener sends the token to the
 * configured server as a GET request and forwards it through RGUnityController. State is shared
 * through static fields (context, listener, regId, appId) and shared preferences, so listener
 * callbacks and getApplicationId depend on registerForGCM having run. showNotification checks the
 * background flag and the payload's display time before scheduling, building or dropping a
 * notification, and the getDataFor methods hand out saved click data once and then delete it.
 */
package com.veldatro.plugins.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.NetworkUtil;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.Util;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves both as a static facade and, through the instance created in registerForGCM, as its own
 * PushNotificationListener.
 */
public class RGPushNotification implements PushNotificationListener, KeyConstants, RGDebugTags {
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String TAG = "RG_GCM: ";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Null until registerForGCM(Context, String, String, String) assigns it.
     */
    private static PushNotificationListener listener;
    /**
     * Last known token, written by the FCM lookup, by the cached GCM id lookup and by the GCM
     * worker thread; getRegistrationId() returns it.
     */
    private static String regId;
    private static String appId;
    /**
     * Overwritten with the latest context that each entry point receives.
     */
    protected static Context context;
    /**
     * Optional native hook; RGUnityController calls it before, or instead of, messaging Unity.
     */
    public static OnNotificationActionListener notificationActionListener;

    /**
     * isNotificationEnabled treats every stored value other than 2 as enabled, so only an explicit
     * false here disables notifications.
     */
    public static void setPushNotificationState(Context context, boolean val) {
        RGPushNotification.context = context;
        showLog("Setting push notification state: " + val);
        // 1 = enabled, 2 = disabled
        if (val) {
            Util.putIntInSharedPref(context, KEY_PREF_PUSH_NOTI_STATE, 1);
        } else {
            Util.putIntInSharedPref(context, KEY_PREF_PUSH_NOTI_STATE, 2);
        }

    }

    public static boolean isNotificationEnabled(Context context) {
        RGPushNotification.context = context;
        return Util.getIntFromSharedPref(context, KEY_PREF_PUSH_NOTI_STATE) != 2;
    }

    /**
     * Runs at the start of registration: a stored disabled state is left as it is, and any other
     * value, including one never set, is rewritten as enabled (1). A disabled state does not stop
     * the registration that follows.
     */
    private static void SetNotificationState(Context context) {
        RGPushNotification.context = context;
        if (Util.getIntFromSharedPref(context, KEY_PREF_PUSH_NOTI_STATE) == 2) {
            showLog("PushNotification is Disabled");
        } else {
            showLog("PushNotification is Enable");
            setPushNotificationState(context, true);
        }

    }

    /**
     * showNotification reads this flag through isAppInBackground and drops notifications while it
     * is 0. If the first write throws, a second write of 0 is tried, and an exception from that
     * write reaches the caller.
     */
    public static void setIsGameInBackground(Context context, boolean value) {
        RGPushNotification.context = context;

        try {
            showLog("Set App in Background: " + value);
            Util.putIntInSharedPref(context, KEY_PREF_IS_APP_IN_BACKGROUND, value ? 1 : 0);
        } catch (Exception e) {
            showLog("Set App in Background: " + value + ", occured Exception");
            Util.putIntInSharedPref(context, KEY_PREF_IS_APP_IN_BACKGROUND, 0);
        }

    }

    /**
     * Any positive stored value counts as background; an exception while reading gives false,
     * which makes showNotification suppress notifications.
     */
    public static boolean isAppInBackground(Context context) {
        RGPushNotification.context = context;
        boolean bckGrndApp = false;

        try {
            int val = Util.getIntFromSharedPref(context, KEY_PREF_IS_APP_IN_BACKGROUND);
            showLog("Returning app state: " + val);
            bckGrndApp = val > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bckGrndApp;
    }

    /**
     * Game id and URL are saved before the listener runs, because onRegistrationReceived reads
     * them back from preferences to build the server request. The listener is called even with a
     * null token, in which case the server send is skipped and Unity receives an empty string.
     */
    public static String registerForGCM(Context context, String senderId, String gameId, String relianceUrl) {
        SetNotificationState(context);
        RGPushNotification.context = context;
        listener = new RGPushNotification();
        appId = senderId;
        saveGameId(context, gameId);
        savePushNotificationURL(context, relianceUrl);
        // Null when Play Services are unavailable or Firebase throws.
        regId = registerForFCM(context);
        listener.onRegistrationReceived(context, regId);
        showLog("Device FCM Token: " + (regId == null ? "Null" : regId));
        // Fall back to GCM when no FCM token is available
        if (regId == null || regId == "") {
            // This call returns before the GCM path finishes, so the value returned below is still
            // the FCM result and any GCM id arrives later through the listener.
            registerForGCM(context, senderId);
        }

        return regId;
    }

    /**
     * Casts context to Activity, so a non-Activity context throws ClassCastException before
     * anything is scheduled. On the UI thread it reuses a cached id from getRegistrationId or
     * starts registerWithGCM in the background, then reports the current regId to the listener at
     * once, which can still be null while the background registration runs.
     */
    public static void registerForGCM(Context context, String appId) {
        Activity activity = (Activity) context;
        final String finalAppId = appId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DeviceUtility.checkPlayServices(context)) {
                        // The returned instance is not kept here.
                        GoogleCloudMessaging.getInstance(context);
                        RGPushNotification.regId = RGPushNotification.getRegistrationId(context);
                        if (RGPushNotification.regId == null || RGPushNotification.regId == "") {
                            RGPushNotification.registerWithGCM(context, finalAppId);
                        }
                    } else {
                        Log.w(TAG, TAG + "No valid Google Play Services Found");
                    }

                    RGPushNotification.listener.onRegistrationReceived(context, RGPushNotification.regId);
                    RGPushNotification.showLog("Saved Registration Id" + RGPushNotification.regId);
                } catch (UnsatisfiedLinkError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns the Firebase token only when Play Services report SUCCESS; otherwise it asks Play
     * Services to prompt the user, which needs an Activity context, and returns null. Every
     * Exception or Error caught below is logged and also yields null, which is what sends
     * registerForGCM down the GCM path.
     */
    public static String registerForFCM(Context context) {
        try {
            FirebaseApp.initializeApp(context);
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                showLog("Reach here");
                // getToken can return null while a token is still being generated, which also
                // leads to the GCM path.
                return FirebaseInstanceId.getInstance().getToken();
            }

            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) context);
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null in both branches; ADM delivers its id asynchronously after startRegister, so
     * the id sent to the server here is whatever is stored under KEY_PREF_REG_ID at the time of
     * the call.
     */
    public static String registerForADM(Context context, String gameId, String url) {
        showLog("Registering for Amazon Push Notification");
        RGPushNotification.context = context;
        saveGameId(context, gameId);
        savePushNotificationURL(context, url);
        if (!DeviceUtility.isADMAvailable()) {
            showErrorLog("ADM is Not Available in This Device");
        } else {
            ADM adm = new ADM(context);
            if (adm.getRegistrationId() == null) {
                adm.startRegister();
            }

            String regId = Util.getStringFromPref(context, KEY_PREF_REG_ID);
            ADMManager.sendRegIdToRelianceServer(context, regId);
        }

        return null;
    }

    /**
     * listener is set only by registerForGCM, so before registration in this process the
     * unregister is only done, not reported.
     */
    public static void unregisterFromGCM(Context context) {
        // The listener is told only after unregister returns without throwing; an IOException is
        // logged and nothing is reported.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        try {
            gcm.unregister();
            if (listener != null) {
                listener.onUnregistrationReceived(context);
            }
        } catch (IOException e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * startUnregister only begins unregistration; completion is not reported here, and any
     * exception is logged.
     */
    public static void unregisterFromADM(Context context) {
        try {
            ADM adm = new ADM(context);
            adm.startUnregister();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * Game id and URL come from preferences rather than parameters, so they must have been saved
     * earlier. A null or empty id skips the server send and reaches Unity as an empty string.
     */
    @Override
    public void onRegistrationReceived(Context context, String regId) {
        RGPushNotification.context = context;
        showLog("new Registration Id " + regId);
        sendRegIdToRelianceServer(context, regId, getGameId(context), getPushNotificationURL(context));
        sendRegIdToUnity(regId);
    }

    @Override
    public void onUnregistrationReceived(Context context) {
        showLog("Unregistered from GCM Successfully");
    }

    /**
     * The URL base must end with a path separator, because the script name is appended directly.
     * regId is appended without encoding.
     */
    public static void sendRegIdToRelianceServer(Context context, String regId, String gameId, String pushNotificationUrl) {
        if (regId != null && !regId.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // With SDK_INT 30, a base ending in /push/ produces
            // .../push/enterDetailsAndroid1.0.php?app=...&os=Android_v30&...&sdk=30&...; os and
            // sdk both carry the SDK level, and the Android id is appended without encoding, like
            // regId.
            builder.append(pushNotificationUrl).append("enterDetailsAndroid1.0.php").append("?app=").append(Uri.encode(DeviceUtility.getAppVersionName(context))).append("&dev=").append(Uri.encode(Build.MODEL)).append("&os=").append("Android_v").append(Build.VERSION.SDK_INT).append("&reg=").append(regId).append("&imi=").append(DeviceUtility.getAndroidId(context)).append("&manf=").append(Uri.encode(Build.MANUFACTURER)).append("&sdk=").append(Build.VERSION.SDK_INT).append("&lan=").append(Uri.encode(Locale.getDefault().getLanguage())).append("&gid=").append(Uri.encode(gameId));
            NetworkUtil.sendGetRequestToURL(builder.toString(), context);
        } else {
            showErrorLog("Reg Id is null or empty");
        }

    }

    /**
     * Unity receives a call either way, with an empty string when the id is null or empty.
     */
    private static void sendRegIdToUnity(String regId) {
        if (regId != null && !regId.isEmpty()) {
            RGUnityController.onRemoteRegistration(regId);
        } else {
            RGUnityController.onRemoteRegistration("");
        }

    }

    /**
     * Runs the blocking gcm.register off the calling thread; on success it stores the id with
     * version data and notifies the listener, so the server and Unity receive this id after the
     * earlier report made by registerForGCM.
     */
    private static void registerWithGCM(final Context context, final String senderId) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                RGPushNotification.showLog("Start Registration with google Server");

                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    RGPushNotification.showLog("GCM Project ID:" + senderId);
                    RGPushNotification.regId = gcm.register(new String[]{senderId});
                    RGPushNotification.showLog("Device Registered Successfully, \n" + RGPushNotification.regId);
                    RGPushNotification.storeRegId(context, RGPushNotification.regId);
                    if (RGPushNotification.listener != null) {
                        RGPushNotification.listener.onRegistrationReceived(context, RGPushNotification.regId);
                    }
                } catch (UnsatisfiedLinkError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }

            }
        })).start();
    }

    /**
     * Checks run in order: in the foreground nothing is shown, a payload with a positive display
     * time goes to the scheduler, then the notification is built. The notification of the
     * payload's kind, local or remote by its JSON flag, is cancelled before posting under
     * RGNotificationBuilder.notificationId. Exceptions, including a non-numeric display time, are
     * logged and the notification is dropped.
     */
    public static void showNotification(Context context, String extras, boolean isLocalNotification) {
        try {
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            showLog("FCMService.showNotification()->>" + extras);
            if (!isAppInBackground(context)) {
                showLog("App is In Foreground, So Ignored Notification");
                return;
            }

            if (shouldDelayNotification(extras)) {
                RGNotificationBuilder.scheduleNotification(context, extras, RGNotificationBuilder.notificationId);
                return;
            }

            Notification notification;
            if (isLocalNotification) {
                notification = RGNotificationBuilder.getLocalNotification(context, extras);
            } else {
                notification = RGNotificationBuilder.getRemoteNotification(context, extras);
            }

            if (notification == null) {
                showErrorLog("Notification is Null");
                return;
            }

            clearNotifications(context, extras, false);
            notiManager.notify(RGNotificationBuilder.notificationId, notification);
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * The version code and application name saved beside the id are what getRegistrationId later
     * compares; commit writes synchronously, which runs on the GCM worker thread here.
     */
    private static void storeRegId(Context context, String regId) {
        int appversion = DeviceUtility.getAppVersionCode(context);
        showLog("Saving reg Id on App version: " + appversion);
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appversion);
        editor.putString("PROPERTY_APP_VERSION_NAME", DeviceUtility.getApplicationName(context));
        editor.commit();
        showLog("Saved New Reg Id successfully");
    }

    /**
     * Returns null when nothing is stored, or when both the stored version code and the stored
     * name differ from the current ones; if either still matches the cached id is kept. Example:
     * stored code 5, current code 6, names equal ignoring case, so the id is kept.
     */
    private static String getRegistrationId(Context context) {
        SharedPreferences prefs = getSharedPref(context);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        if (regId != null && !regId.equals("")) {
            // Integer.MIN_VALUE as the default makes a missing code differ from any real one.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = DeviceUtility.getAppVersionCode(context);
            String registeredVersionName = prefs.getString("PROPERTY_APP_VERSION_NAME", "");
            String currentVersionName = DeviceUtility.getAppVersionName(context);
            if (registeredVersion != currentVersion && !registeredVersionName.equalsIgnoreCase(currentVersionName)) {
                showLog("App version Changed, Will register again");
                regId = null;
            }
        } else {
            showLog("Registration Not Found");
            regId = null;
        }

        return regId;
    }

    /**
     * Cancels every notification this app has posted, whatever its id.
     */
    public static void clearNotification(Context context) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }

    /**
     * Cancels only the fixed id for the payload's kind (LOCAL_NOTIFICATION_ID or
     * REMOTE_NOTIFICATION_ID), and wipes that kind's history when clearHistory is true. With a
     * null or unparsable payload nothing is cancelled; only the log line is written.
     */
    public static void clearNotifications(Context context, String pushPayload, boolean clearHistory) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        showLog("pushPayload:" + pushPayload);
        JSONObject jsonObject = Util.getJsonObject(pushPayload);
        if (pushPayload != null && jsonObject != null) {
            showLog("isLocal: " + Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI));
            showLog("is Local: " + jsonObject.toString());
            if (Util.getBooleanFromJson(jsonObject, KEY_JSON_IS_LOCAL_NOTI)) {
                if (clearHistory) {
                    RGNotificationBuilder.clearLocalNotiHistory(context);
                }

                notiManager.cancel(LOCAL_NOTIFICATION_ID);
                showLog("Cancelled Local Notification");
            } else {
                if (clearHistory) {
                    RGNotificationBuilder.clearRemoteNotiHistory(context);
                }

                notiManager.cancel(REMOTE_NOTIFICATION_ID);
                showLog("Cancelled Remote Notification");
            }
        } else {
            showLog("Cancelled All Notification");
        }

    }

    /**
     * These three delete the serialized data so that the getDataFor readers hand each saved item
     * out only once.
     */
    protected static void clearRemoteDataForDeveloper(Context context) {
        Util.deleteSerializedObject(context, FILE_NAME_REMOTE_NOTIFICATION);
    }

    protected static void clearLocalDataForDeveloper(Context context) {
        Util.deleteSerializedObject(context, FILE_NAME_LOCAL_NOTIFICATION);
    }

    protected static void clearRewardDataForDeveloper(Context context) {
        Util.deleteSerializedObject(context, FILE_NAME_REWARD);
    }

    /**
     * Returns JSON with the clicked flag and the stored payload only when the saved object exists
     * and is marked as clicked; unclicked data, a missing file or any read error give null.
     */
    protected static String getSavedPushData(Context context, String fileName) {
        try {
            PushNotificationData data = (PushNotificationData) Util.deserializeObject(context, fileName);
            if (data != null && data.isPushMsgClicked) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_JSON_PUSH_CLICKED, data.isPushMsgClicked);
                jsonObject.put(KEY_JSON_PUSH_DATA, data.pushData);
                return jsonObject.toString();
            }
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }

        return null;
    }

    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(RGPushNotification.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static void saveGameId(Context context, String value) {
        Util.putStringInSharedPref(context, KEY_PREF_GAME_ID, value);
    }

    private static void savePushNotificationURL(Context context, String value) {
        Util.putStringInSharedPref(context, KEY_PREF_PUSH_NOTI_URL, value);
    }

    protected static String getGameId(Context context) {
        return Util.getStringFromPref(context, KEY_PREF_GAME_ID);
    }

    protected static String getPushNotificationURL(Context context) {
        return Util.getStringFromPref(context, KEY_PREF_PUSH_NOTI_URL);
    }

    /**
     * Read once: the data is deleted after a non-null read, so a second call returns null until
     * new data is saved. Unclicked data is neither returned nor deleted.
     */
    public static String getDataForReward(Context context) {
        String data = getSavedPushData(context, FILE_NAME_REWARD);
        if (data != null) {
            clearRewardDataForDeveloper(context);
        }

        return data;
    }

    /**
     * Same read-once rule as getDataForReward, for remote notification clicks.
     */
    public static String getDataForRemoteNotification(Context context) {
        String data = getSavedPushData(context, FILE_NAME_REMOTE_NOTIFICATION);
        if (data != null) {
            clearRemoteDataForDeveloper(context);
        }

        return data;
    }

    /**
     * Same read-once rule as getDataForReward, for local notification clicks.
     */
    public static String getDataForLocalNotification(Context context) {
        String data = getSavedPushData(context, FILE_NAME_LOCAL_NOTIFICATION);
        if (data != null) {
            clearLocalDataForDeveloper(context);
        }

        return data;
    }

    /**
     * Reads the payload string from KEY_BUNDLE_EXTRA_PUSH_PAYLOAD and applies the same rule as the
     * String overload.
     */
    private static boolean shouldDelayNotification(Bundle extras) {
        String payloadMessage = extras.getString(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD);
        return shouldDelayNotification(payloadMessage);
    }

    /**
     * Delays only when the payload parses and its display-time field is a number above zero; a
     * missing or empty field counts as 0. Example: "3600" gives true, "0" or "" gives false, and
     * "abc" throws NumberFormatException to the caller.
     */
    public static boolean shouldDelayNotification(String payloadMessage) {
        JSONObject jsonObject = Util.getJsonObject(payloadMessage);
        if (jsonObject == null) {
            showErrorLog("Payload Data is null, No Notification in Drawer will be shown");
            return false;
        } else {
            String value = Util.getStringFromJson(jsonObject, KEY_JSON_DISPLAY_TIME);
            long displayTime = 0L;
            if (value != null && !value.isEmpty()) {
                displayTime = Long.parseLong(value);
            }

            return displayTime > 0L;
        }
    }

    /**
     * Probes by class name, so a missing Firebase library yields false instead of an error; Play
     * Services availability is not checked.
     */
    public static boolean isFCMAvailable() {
        boolean isFCMAvailable;
        try {
            Class.forName("com.google.firebase.FirebaseApp");
            isFCMAvailable = true;
        } catch (ClassNotFoundException e) {
            isFCMAvailable = false;
            showLog("FCM is not available");
        }

        return isFCMAvailable;
    }

    /**
     * Sender id from the last registerForGCM call, null before one.
     */
    public static String getApplicationId() {
        return appId;
    }

    /**
     * Can lag behind a GCM registration still running on its worker thread.
     */
    public static String getRegistrationId() {
        return regId;
    }

    /**
     * Both log helpers use the tag as log tag and also prefix it to the message.
     */
    public static void showLog(String msg) {
        Log.d(TAG_PUSH_NOTI, TAG_PUSH_NOTI + msg);
    }

    public static void showErrorLog(String msg) {
        Log.e(TAG_PUSH_NOTI, TAG_PUSH_NOTI + msg);
    }
}
