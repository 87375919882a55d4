package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: getToken returns the app's token once it is made; until then
 * it returns null and has the token made in the background, as the host does.
 */
public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (FirebaseInstanceId.class) {
                        if (!prefs.contains("token")) {
                            // No token-refresh callback follows here, unlike Firebase, which
                            // notifies the app's service.
                            prefs.edit().putString("token", "fcm-" + UUID.randomUUID()).commit();
                        }
                    }
                }
            }).start();
        }
        return token;
    }
}
