/*
 * Restarts the app from its main thread: restartActivity posts a task to a handler on the main
 * looper, which builds a RestarterActivity and asks it to start a new activity for the package of
 * the given activity's base context.
 */
package com.elrilia.unityandroidapprestarter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class main {
    public static void restartActivity(final Activity activity) {
        // Posting to the main looper runs the restart on the UI thread whatever thread calls in,
        // and the call returns at once.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                try {
                    RestarterActivity act = new RestarterActivity();
                    act.startNewActivity(activity.getBaseContext(), activity.getBaseContext().getPackageName());
                } catch (Exception e) {
                    // Failures are only logged, with the exception itself, since its message may be
                    // null.
                    Log.w("fff", e);
                }
            }
        });
    }
}
