/*
 * Checks two things: the system UI flags set by ImmersiveMode and ImmersiveMainActivity, and which
 * RGPluginsLog calls reach the log under Util's debug flag. Log lines are read from ShadowLog
 * through logged(), which also clears them, so each check sees only lines written since the last
 * call. tearDown turns the debug flag off again so it does not carry over into other tests.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.veldatro.immersiveui.ImmersiveMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveAndLogTest {
    @After
    public void tearDown() {
        Util.setDebugFlag(false);
    }

    @Test
    public void immersiveModeSetsTheSystemUiFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImmersiveMode.SetImmersive(activity);
        ImmersiveMainActivity.onInitImmersive(activity);
        // A null activity must be accepted without throwing.
        ImmersiveMainActivity.onInitImmersive(null);
        // Work posted to the main looper runs before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The decor view and the content view end with different flag sets: two on the decor view,
        // six on the content view.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }

    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.msg);
        }
        // Clearing after each read keeps the next check from seeing earlier lines.
        ShadowLog.clear();
        return lines;
    }

    @Test
    public void debugFlagSwitchesDebugLinesOnlyAndKeepsErrors() {
        Util.setDebugFlag(true);
        RGPluginsLog.d("shown");
        // A one-argument d call is written with the "RG_Utils: " prefix.
        assertTrue(logged().contains("RG_Utils: shown"));

        Util.setDebugFlag(false);
        // The two-argument form joins its tag and text, so the hidden line would read
        // "RG_AssetBundle: hidden".
        RGPluginsLog.d("RG_AssetBundle: ", "hidden");
        RGPluginsLog.e("an error");
        RGPluginsLog.importantLog("RG_ProgressBar", "important");
        List<String> lines = logged();
        assertFalse(lines.contains("RG_AssetBundle: hidden"));
        // Errors are logged whatever the debug flag says, with the same "RG_Utils: " prefix.
        assertTrue(lines.contains("RG_Utils: an error"));
        // importantLog is logged with the flag off, and its tag and text are joined with no
        // separator.
        assertTrue(lines.contains("RG_ProgressBarimportant"));
    }
}
