/*
 * Checks under Robolectric that main.restartActivity, given an activity, starts the package's
 * registered launch activity with both the new-task and clear-task flags set.
 */
package com.elrilia.unityandroidapprestarter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    @Test
    public void restartActivityStartsTheLaunchActivityOnAFreshTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName game = new ComponentName(activity, "com.unity3d.player.UnityPlayerActivity");
        // The package manager resolves no launch intent on its own, so the game activity is added
        // with a MAIN and LAUNCHER filter.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);

        main.restartActivity(activity);
        // Idling the main looper runs any start that was posted rather than made at once.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        // Masking with the two flags checks only those bits, so other flags on the intent do not
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
