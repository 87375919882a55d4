/*
 * Delivers notification events and registration tokens to the host app, first to the optional
 * native listener on RGPushNotification and otherwise to a Unity scene object through
 * UnitySendMessage. Each delivery runs on its own thread, which retries with growing sleeps until
 * one target accepts it. Registration tokens go to the native listener directly in
 * onRemoteRegistration, while the retry loop sends them only to Unity.
 */
package com.veldatro.plugins.pushnotification;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class RGUnityController implements KeyConstants {
    private static final String METHOD_REMOTE_NOTI_OPENED = "OnRemoteNotificationOpened";
    private static final String METHOD_LOCAL_NOTI_OPENED = "OnLocalNotificationOpened";
    private static final String METHOD_REWARD_NOTI_OPENED = "OnRewardNotificationOpened";
    private static final String METHOD_REMOTE_REGISTRATION = "OnPushNotificationRegistration";
    /**
     * Scene object that UnitySendMessage targets; the method constants above name its receiving
     * methods.
     */
    private static final String GAME_OBJECT = "RGPluginManager";

    public static void sendRewardDataToUnity(Context context, String message) {
        tryToSendPushDataToApplication(METHOD_REWARD_NOTI_OPENED, message);
    }

    public static void onRemoteRegistration(String message) {
        if (RGPushNotification.notificationActionListener != null) {
            RGPushNotification.notificationActionListener.onRemoteRegistration(message);
        }

        tryToSendPushDataToApplication(METHOD_REMOTE_REGISTRATION, message);
    }

    public static void onRemoteNotificationOpened(String message) {
        tryToSendPushDataToApplication(METHOD_REMOTE_NOTI_OPENED, message);
    }

    public static void onLocalNotificationOpened(String message) {
        tryToSendPushDataToApplication(METHOD_LOCAL_NOTI_OPENED, message);
    }

    /**
     * Traced: after failed attempts 1 to 5 the thread sleeps 5000, 25000, 125000, 625000 and
     * 3125000 ms, and a sixth failure ends it, about 65 minutes in all. An interrupted sleep moves
     * straight to the next attempt.
     */
    public static void tryToSendPushDataToApplication(final String functionName, final String message) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                int retryCount = 0;
                long timeToSleep = 1000L;

                // Retry with a growing delay until the native listener or Unity accepts the data
                while(true) {
                    RGPushNotification.showLog("Retrying To Send Reward data To Application/Game, Message:" + message);
                    // Unity is tried only when the native listener declines.
                    if (RGUnityController.sendPushDataToNative(functionName, message) || RGUnityController.sendMessageToUnity(functionName, message)) {
                        return;
                    }

                    ++retryCount;
                    if (retryCount > 5) {
                        break;
                    }

                    timeToSleep *= 5L;

                    try {
                        Thread.sleep(timeToSleep);
                    } catch (InterruptedException e) {
                        RGPushNotification.showErrorLog(e.getMessage());
                    }
                }

                RGPushNotification.showLog("Retry " + 5 + " time, Stoping thread");
            }
        })).start();
    }

    /**
     * Registration messages return false so they fall through to Unity; every other event goes to
     * onNotificationOpened, whichever kind was opened.
     */
    private static boolean sendPushDataToNative(String functionName, String message) {
        if (functionName.equalsIgnoreCase(METHOD_REMOTE_REGISTRATION)) {
            return false;
        } else if (RGPushNotification.notificationActionListener != null) {
            RGPushNotification.notificationActionListener.onNotificationOpened(message);
            return true;
        } else {
            RGPushNotification.showLog("RGPushNotification.notificationActionListener is Empty or Null");
            return false;
        }
    }

    /**
     * Returns false when the Unity class cannot be loaded or the call throws an Exception or
     * UnsatisfiedLinkError, which keeps the retry loop going; NoClassDefFoundError and other
     * Errors return true and end it.
     */
    public static boolean sendMessageToUnity(String functionName, String message) {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
        } catch (Exception e) {
            RGPushNotification.showErrorLog(e.getMessage());
            return false;
        }

        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, functionName, message);
            RGPushNotification.showLog("Message Sent To Unity");
            return true;
        } catch (UnsatisfiedLinkError e) {
            RGPushNotification.showErrorLog(e.getMessage());
        } catch (Exception e) {
            RGPushNotification.showErrorLog(e.getMessage());
        } catch (NoClassDefFoundError e) {
            RGPushNotification.showErrorLog(e.getMessage());
            return true;
        } catch (Error e) {
            RGPushNotification.showErrorLog(e.getMessage());
            return true;
        }

        return false;
    }
}
