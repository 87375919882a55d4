/*
 * Puts an activity's content view into sticky immersive mode, hiding the status and navigation
 * bars, on Android 4.4 and later. onInitImmersive prints a message and stops on a null activity;
 * otherwise it queues the flag change on the activity's UI thread. On older versions the queued
 * task does nothing.
 */
package com.veldatro.immersiveui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ImmersiveMainActivity {
    public static void onInitImmersive(final Activity mainActivity){
        System.out.print("THIS FUNCTION IS CALLED onInitImmersive ");
        if (mainActivity == null){
            System.out.print("Main activity passed as parameter is null");
        }else{
            // System UI flags must be set from the UI thread
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In Android 4.4 or greater
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The LAYOUT_ flags lay content out as if the bars were hidden, so it does
                        // not jump when a swipe briefly shows them.
                        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                        mainActivity.findViewById(android.R.id.content).setSystemUiVisibility(flags);
                    }
                }
            });
        }
    }
}
