package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Amazon Device Messaging: startRegister gives the app a registration id and delivers
 * it, as ADM does, in a REGISTRATION broadcast to the app's ADMMessageReceiver; startUnregister drops
 * it and delivers "unregistered" the same way.
 */
public class ADM {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getRegistrationId() {
        return prefs().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        // The id is made here at random, while ADM gets it from Amazon's service.
        String regId = "amzn1.adm-registration.v3." + UUID.randomUUID();
        prefs().edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
        deliver(new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public void startUnregister() {
        String regId = getRegistrationId();
        prefs().edit().remove(EXTRA_REGISTRATION_ID).commit();
        deliver(new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
    }

    private void deliver(Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("adm_registration", Context.MODE_PRIVATE);
    }
}
