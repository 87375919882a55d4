/*
 * Plays the Unity side of two plug-in calls under Robolectric. It shows a toast, using
 * ClassicToast's view, and a native dialog on a built activity. It then presses the dialog's
 * positive button and prints the message that RGPluginManager.OnAndroidNativeDialogClicked
 * received through UnityMessages.
 */
package com.veldatro.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.veldatro.plugins.utilities.AndroidDialogUtil;
import com.veldatro.plugins.utilities.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Unity side of a few plug-in calls, under Robolectric: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassicToast.class)
public class UnityHostExample {
    @Test
    public void run() {
        // The plug-in calls below are given this activity, held in UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        Util.showToast(UnityPlayer.currentActivity, "Welcome back", Toast.LENGTH_LONG);
        AndroidDialogUtil.showDialog(UnityPlayer.currentActivity, "Download the new levels?", "Yes", "No", null);
        // Idling the main looper lets the dialog be shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle runs what the click posted before the message is awaited.
        shadowOf(Looper.getMainLooper()).idle();

        // await waits up to 10 s and removes the first matching message, so a later call would
        // need a new one.
        String message = UnityMessages.await("RGPluginManager", "OnAndroidNativeDialogClicked");
        System.out.println("Unity received: RGPluginManager.OnAndroidNativeDialogClicked(" + message + ")");
    }
}
