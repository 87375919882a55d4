package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for Play services' GCM client: register gives the app a registration id for the senders
 * (kept until unregister), failing where Play services are not usable
 * (GooglePlayServicesUtil.availability); getMessageType reads a received message's intent.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * A new object each call here, where Play services keeps one instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Made here without network, while Play services blocks and must not run on the main thread.
     */
    public String register(String... senderIds) throws IOException {
        checkAvailable();
        String key = Arrays.toString(senderIds);
        synchronized (GoogleCloudMessaging.class) {
            String regId = prefs().getString(key, null);
            if (regId == null) {
                regId = "gcm-" + UUID.randomUUID();
                prefs().edit().putString(key, regId).commit();
            }
            return regId;
        }
    }

    public void unregister() throws IOException {
        checkAvailable();
        prefs().edit().clear().commit();
    }

    /** The message type of a received message (its "message_type", a plain message when it has none), else null. */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    private void checkAvailable() throws IOException {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
    }
}
