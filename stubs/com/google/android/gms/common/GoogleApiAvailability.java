package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Play services' availability check: follows GooglePlayServicesUtil.availability, so
 * one switch serves both.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    /** Asks the user to install or update Play services where they are not usable. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
        // Returns no Task here, unlike Play services.
        int code = isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(code, activity, 0).show();
        }
    }
}
