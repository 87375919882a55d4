/*
 * Checks camera permission requests made through Util.requestForPermission and
 * PermissionUtil.askForPermission, and the JSON each sends to Unity's
 * RGPluginManager.OnPermissionRequestResult. Util's path uses a PermissionDialog fragment that can
 * show a rationale AlertDialog, and its JSON reports grantResult, isRationalAsked,
 * canShowRationalDialog and isExitClicked. PermissionUtil's JSON has only grantResult and
 * canShowRationalDialog, and it stores "granted" or "denied" under the permission name. Each
 * system request is caught as a started activity-for-result with ACTION_REQUEST_PERMISSIONS, and
 * answer() replies to it as the system would.
 */
package com.veldatro.plugins.utilities;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.veldatro.plugins.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 (PermissionDialog through Util) and 5 (PermissionUtil): requests and their JSON to Unity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Clearing first means unity() sees only messages sent in this test.
        UnityMessages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper work such as fragment transactions, dialog showing and result
        // delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's request screen that the fragment started; it answers the fragment as Android does. */
    private void answer(IntentForResult request, int result) {
        // The system request must ask for CAMERA alone.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{CAMERA}, names);
        // A result of 0 is PERMISSION_GRANTED. Granting before replying lets later
        // isPermissionGranted checks see the grant.
        if (result == 0) shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The result goes to the activity with the original request intent, which routes it to the
        // requesting fragment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        idle();
    }

    private IntentForResult request() {
        idle();
        // Pops the next activity started for a result; the action check fails if no system request
        // was made.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        return request;
    }

    /**
     * grant is 0 for granted and -1 for denied, matching PackageManager's values.
     */
    private static String json(int grant, boolean asked, boolean canShow, boolean exit) {
        return "{\"permission\":\"android.permission.CAMERA\",\"grantResult\":" + grant + ",\"isRationalAsked\":" + asked
                + ",\"canShowRationalDialog\":" + canShow + ",\"isExitClicked\":" + exit + "}";
    }

    private static String unity() {
        return UnityMessages.await("RGPluginManager", "OnPermissionRequestResult");
    }

    @Test
    public void requestForPermissionAsksTheSystemAndSendsTheGrantToUnity() {
        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Deny");
        answer(request(), PackageManager.PERMISSION_GRANTED);
        assertEquals(json(0, false, false, false), unity());
        assertTrue(Util.isPermissionGranted(activity, CAMERA));
        // Once answered, the permission dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void denialAndAlreadyGranted() {
        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Deny");
        answer(request(), PackageManager.PERMISSION_DENIED);
        assertEquals(json(-1, false, false, false), unity());
        assertFalse(Util.isPermissionGranted(activity, CAMERA));

        // With the reset, getLatestDialog stays null unless a new dialog appears.
        ShadowDialog.reset();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // With the permission already held, Unity gets grant 0 at once, and neither a dialog nor a
        // system request is made.
        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Deny");
        idle();
        assertEquals(json(0, false, false, false), unity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rationaleDialogButtonsAndCancel() {
        // With the rationale allowed, the rationale dialog comes first and the system is not asked
        // until the positive button is clicked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Later");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need the camera", shadowOf(rationale).getMessage().toString());
        assertEquals("Cancel", rationale.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Give access", rationale.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button goes on to the system request.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer(request(), PackageManager.PERMISSION_DENIED);
        // After asking through the rationale, the denial reports both isRationalAsked and
        // canShowRationalDialog as true.
        assertEquals(json(-1, true, true, false), unity());

        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Later");
        idle();
        Dialog host = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("PermissionDialog")).getDialog();
        // asked before and the rationale still allowed: the rationale shows again; its cancel button answers Unity
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button sends no system request; it answers Unity with isExitClicked true
        // and closes the host dialog.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(json(-1, true, true, true), unity());
        assertFalse(host.isShowing());

        Util.requestForPermission(activity, CAMERA, "We need the camera", "Cancel", "Give access", "Later");
        idle();
        host = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("PermissionDialog")).getDialog();
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.isShowing() && rationale.isShowing());
        // cancelPermissionDialog closes both the host dialog and the rationale.
        Util.cancelPermissionDialog();
        idle();
        assertFalse(host.isShowing());
        assertFalse(rationale.isShowing());
    }

    @Test
    public void askForPermissionStoresTheOutcome() {
        // Before any stored outcome, the permission can be asked for.
        assertTrue(PermissionUtil.canAskForPermission(activity, CAMERA));
        PermissionUtil.askForPermission(activity, CAMERA);
        answer(request(), PackageManager.PERMISSION_GRANTED);
        assertEquals("{\"permission\":\"android.permission.CAMERA\",\"grantResult\":0,\"canShowRationalDialog\":false}", unity());
        // The outcome is stored under the permission name itself.
        assertEquals("granted", Util.getStringFromPref(activity, CAMERA));
        // Once granted, canAskForPermission is false.
        assertFalse(PermissionUtil.canAskForPermission(activity, CAMERA));
        assertTrue(PermissionUtil.isPermissionGranted(activity, CAMERA));
    }

    @Test
    public void askForPermissionDenied() {
        PermissionUtil.askForPermission(activity, CAMERA);
        // The rationale flag is set before the answer, so the reported canShowRationalDialog is
        // true.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(request(), PackageManager.PERMISSION_DENIED);
        assertEquals("{\"permission\":\"android.permission.CAMERA\",\"grantResult\":-1,\"canShowRationalDialog\":true}", unity());
        assertEquals("denied", Util.getStringFromPref(activity, CAMERA));
        // After a denial, whether it can be asked again follows the rationale flag: true while it
        // is allowed, false after it is cleared.
        assertTrue(PermissionUtil.canAskForPermission(activity, CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertFalse(PermissionUtil.canAskForPermission(activity, CAMERA));
    }
}
