/*
 * Handles a dismissed notification: reads its payload extra and cancels that kind's notification,
 * passing true so its stored history is also cleared.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteNotificationCancelReceiver extends BroadcastReceiver implements KeyConstants {
    @Override
    public void onReceive(Context context, Intent intent) {
        String payloadMessage = intent.getStringExtra(KEY_BUNDLE_EXTRA_PUSH_PAYLOAD);
        RGPushNotification.clearNotifications(context, payloadMessage, true);
        System.out.println("Called delete Receiver");
    }
}
