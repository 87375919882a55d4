package com.elrilia.unityandroidapprestarter;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a package's launch activity again on a fresh task; the running process is left alive.
 */
public class RestarterActivity {
    /**
     * CLEAR_TASK works only together with NEW_TASK: the task's old activities are finished before
     * the launch activity starts.
     */
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
