/*
 * Receives Firebase Cloud Messaging pushes and turns the "message" entry of the data payload into
 * a local notification through RGPushNotification. It logs and stops when any part of the payload
 * is absent.
 */
package com.veldatro.plugins.firebasecloudmessaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldatro.plugins.pushnotification.RGPushNotification;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    /**
     * Handle received FCM notification and show notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (null == remoteMessage) {
            RGPushNotification.showLog("FCMService.onMessageReceived()->>RemoteMessage is null, so returning");
            return;
        }

        RGPushNotification.showLog("FCMService.onMessageReceived()->>Now process push data");

        // Get Remote Message & check
        Map<String, String> remoteMsgMap = remoteMessage.getData();
        // Only the data payload is read. A notification payload on the same message is not looked
        // at here.
        if (remoteMsgMap != null) {
            String message = remoteMsgMap.get("message");
            // An empty string is treated like a missing key, so no blank notification is shown.
            if (message == null || message.isEmpty()) {
                RGPushNotification.showLog("FCMService.onMessageReceived()->>No data in message tag");
                return;
            }
            RGPushNotification.showNotification(this, message, false);
        } else {
            RGPushNotification.showLog("FCMService.onMessageReceived()->>Remote message map is null");
        }
    }
}
