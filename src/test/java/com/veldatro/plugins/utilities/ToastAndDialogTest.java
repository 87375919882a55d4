/*
 * Shows toasts and alert dialogs through Util and AndroidDialogUtil in a Robolectric activity,
 * then inspects them through Robolectric's latest-toast and latest-dialog records. The dialog
 * tests idle the main looper before reading a dialog and after each press. The native-dialog test
 * reads the button name that each press sends through UnityMessages.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.plugins.ClassicToast;
import com.veldatro.plugins.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassicToast.class)
public class ToastAndDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears earlier messages so that await sees only those sent in this test.
        UnityMessages.clear();
    }

    private AlertDialog latestDialog() {
        // Runs pending main-looper tasks first, so a dialog shown from a posted task exists before
        // the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The default AlertDialog layout shows its message in android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showToastShowsTheTextNearTheTopInSize14() {
        Util.showToast(activity, "Saved", Toast.LENGTH_SHORT);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, toast.getGravity());
        // The toast sits 150 units below the top, scaled by Util's own getScaledHeight.
        assertEquals((int) Util.getScaledHeight(activity, 150), toast.getYOffset());
        TextView text = toast.getView().findViewById(android.R.id.message);
        assertEquals("Saved", text.getText().toString());
        // getTextSize is in pixels, so 14 sp times scaledDensity gives 14 px at a density of 1 and
        // 28 px at 2.
        assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
    }

    @Test
    public void showDialogHasTheMessageAndButtonsAndTheFirstClosesIt() {
        Util.showDialog(activity, "Update needed", "OK", "Quit", "Settings");

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update needed", message(dialog));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Pressing back does not close the dialog. Pressing the positive button does.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nativeDialogSendsEachPressedButtonToUnity() {
        // Each row pairs the name sent to Unity with the button constant written as text, which is
        // parsed back when the button is clicked.
        String[][] presses = {{"positive", "" + DialogInterface.BUTTON_POSITIVE},
                {"negative", "" + DialogInterface.BUTTON_NEGATIVE}, {"neutral", "" + DialogInterface.BUTTON_NEUTRAL}};
        for (String[] press : presses) {
            // A new dialog is shown each round, so the latest dialog is the one just opened.
            AndroidDialogUtil.showDialog(activity, "Rate us?", "Yes", "No", "Later");
            AlertDialog dialog = latestDialog();
            assertEquals("Rate us?", message(dialog));
            dialog.getButton(Integer.parseInt(press[1])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(press[0], UnityMessages.await("RGPluginManager", "OnAndroidNativeDialogClicked"));
        }
    }

    @Test
    public void nativeDialogLeavesOutButtonsWithoutText() {
        // An empty string and null both count as no text. Those buttons are left out, which
        // AlertDialog shows as GONE.
        AndroidDialogUtil.showDialog(activity, "Offline", "Retry", "", null);

        AlertDialog dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
