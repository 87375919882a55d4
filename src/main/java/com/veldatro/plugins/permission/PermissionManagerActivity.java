/*
 * Runs a translucent full-screen activity that holds the game back until every required runtime
 * permission is granted, then hands off to PermissionManager.launchGame. onResume checks the
 * permission map loaded in onCreate. If some permission can still be requested, it shows an
 * education dialog whose button calls ActivityCompat.requestPermissions. Otherwise it shows a
 * dialog that leads to the app settings screen. onRequestPermissionsResult records per-permission
 * asked and rationale flags, then either launches or reopens a dialog with isErrorInPermission
 * set. Static references to this activity and to the launching activity let closeGame finish both
 * from a Quit button.
 */
package com.veldatro.plugins.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;

import com.veldatro.plugins.R;
import com.veldatro.plugins.utilities.Util;

import java.util.ArrayList;
import java.util.HashMap;

@RequiresApi(Build.VERSION_CODES.HONEYCOMB) public class PermissionManagerActivity extends Activity {

    /**
     * Set in onCreate and read only by the static closeGame, so the Quit buttons can finish this
     * screen.
     */
    private static Activity currentActivity;

    /**
     * Only results carrying this code update the per-permission flags; results with any other code
     * skip that step but are still checked for launch.
     */
    private static final int REQUEST_CODE = 2460003;
    private AlertDialog educationDialog;
    private AlertDialog appSettingsDialog;
    /**
     * Keyed by permission name: onRequestPermissionsResult looks up each name the system returns,
     * so every requested name must be a key here.
     */
    private HashMap<String, PermissionInfo> permissionsMap;
    /**
     * Becomes true after any permission result that leaves a required permission denied and is
     * never reset, so every later education dialog uses the settings wording with Retry and Quit
     * buttons.
     */
    private boolean isErrorInPermission = false;
    /**
     * Set only by startActivity when permissions are missing; closeGame finishes it together with
     * this activity.
     */
    private static Activity parentActivity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created translucent and
        // without a title bar.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);

        currentActivity = this;

        // Loaded once per instance; onResume, the result callback and the dialog text builders all
        // read this same map.
        permissionsMap = PermissionManager.getPermissionsMap(this);
    }

    @Override protected void onResume() {
        super.onResume();

        // onResume also runs on return from the system settings screen, so a permission granted
        // there leads straight to launchGame.
        if (!PermissionManager.isAllRequiredPermissionsGranted(this, permissionsMap)) {
            // Passing true lets optional permissions that were never asked also count as askable
            // here.
            if (canAskPermissions(permissionsMap, true)) {
                // Avoids stacking a second dialog; because onPause dismisses both dialogs, a fresh
                // one is built on each resume.
                if (educationDialog == null || !educationDialog.isShowing()) {
                    showEducationDialog(true);
                }
            } else {
                if (appSettingsDialog == null || !appSettingsDialog.isShowing()) {
                    showAppSettingsDialog();
                }
            }
        } else {
            PermissionManager.launchGame(this);
        }
    }

    @Override protected void onPause() {

        printLog("Called pause");
        super.onPause();

        // Dismissing on pause means onResume always rebuilds the dialog that matches the
        // permission state at that moment.
        if (appSettingsDialog != null) {
            appSettingsDialog.dismiss();
        }

        if (educationDialog != null) {
            educationDialog.dismiss();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE) {
            int size = permissions.length;
            for (int i = 0; i < size; i++) {
                PermissionInfo perm = permissionsMap.get(permissions[i]);
                // The rationale answer is read right after the system prompt, so it reflects the
                // user's latest choice; getPermissionsToAsk later re-requests an ungranted
                // optional permission only while this stored flag is false.
                perm.setCanShowRationalDialog(canShowRationalDialog(perm.getName()));
                perm.setHasAskedAlready(this, true);
            }
        } else {
            printLog("Request Code is not matched: " + requestCode);
        }

        for (PermissionInfo perm : permissionsMap.values()) {
            printLog("Permission Check: " + perm.toString());
        }

        if (PermissionManager.isAllRequiredPermissionsGranted(this, permissionsMap)) {

            printLog("All Required Permissions Granted, Allowing game to Procees");
            PermissionManager.launchGame(this);

        } else {
            // From here on, dialogs use the error wording.
            isErrorInPermission = true;
            // Determine if we can ask for permission.
            if (canAskPermissions(permissionsMap, false)) {
                // With false, only required permissions count, so an optional permission the user
                // just denied cannot by itself reopen the education dialog.
                showEducationDialog(false);
            } else {
                printLog("Show App settings dialog");
                showAppSettingsDialog();
            }
        }
    }

    /**
     * Requests the names from getPermissionsToAsk; if that list is empty, nothing is requested and
     * the game launches directly.
     */
    private void askPermissions(boolean shouldAskOptional) {

        String[] permissions = getPermissionsToAsk();
        if (permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            PermissionManager.launchGame(this);
        }
    }

    /**
     * Collects every ungranted required permission, plus each ungranted optional one whose stored
     * rationale flag is false.
     */
    private String[] getPermissionsToAsk() {
        ArrayList<String> finalPermissions = new ArrayList<>();

        for (PermissionInfo perm : permissionsMap.values()) {
            if (!PermissionManager.isPermissionGranted(PermissionManagerActivity.this, perm.getName())) {
                if (perm.isRequired()) {
                    finalPermissions.add(perm.getName());
                } else if (!perm.isCanShowRationalDialog()) {
                    finalPermissions.add(perm.getName());
                }
            }
        }
        return finalPermissions.toArray(new String[finalPermissions.size()]);
    }

    /**
     * Returns true at the first permission that passes canAskPermission; an empty map gives false,
     * which sends onResume to the settings dialog.
     */
    private boolean canAskPermissions(HashMap<String, PermissionInfo> permissionsMap, boolean canShowOptional) {

        boolean result = false;
        for (PermissionInfo permission : permissionsMap.values()) {
            if (canAskPermission(permission, canShowOptional)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Example: a required permission that is not granted and was asked before returns the current
     * rationale answer; if that is false, neither caller shows the education dialog, and the
     * settings dialog is shown instead.
     */
    private boolean canAskPermission(PermissionInfo permission, boolean canCheckOptional) {

        boolean result = false;
        if (!PermissionManager.isPermissionGranted(PermissionManagerActivity.this, permission.getName())) {

            // If permission is either required and not granted.
            // OR permission is optional, canCheckOptional is true and it has not been shown before.
            if (permission.isRequired() || (canCheckOptional && !permission.isHasAskedAlready(PermissionManagerActivity.this))) {

                if (permission.isHasAskedAlready(this)) {
                    result = canShowRationalDialog(permission.getName());
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean canShowRationalDialog(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * The message is a string resource followed by the HTML list from
     * prepareTextForEducationPopup, rendered with Html.fromHtml.
     */
    private void showEducationDialog(boolean canShowOptional) {
        String text;
        if (isErrorInPermission) {
            text = getString(R.string.app_settings_popup_message);
            text += prepareTextForEducationPopup(permissionsMap, canShowOptional);
        } else {
            text = getString(R.string.education_popup_message);
            text += prepareTextForEducationPopup(permissionsMap, canShowOptional);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionManagerActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        builder.setMessage(Html.fromHtml(text));
        // Not cancelable, so Back cannot close it and the user must press a button.
        builder.setCancelable(false);
        if (isErrorInPermission) {
            builder.setTitle(R.string.app_settings_popup_title);
            builder.setPositiveButton(R.string.rg_retry, new EducationPopupDialogListener());
            builder.setNegativeButton(R.string.rg_quit, new EducationPopupDialogListener());

        } else {
            builder.setTitle(R.string.education_popup_title);
            builder.setPositiveButton(android.R.string.ok, new EducationPopupDialogListener());
        }
        educationDialog = builder.create();
        educationDialog.show();
    }

    /**
     * One listener type serves both the first-run OK button and the Retry and Quit buttons shown
     * after a denial.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) private class EducationPopupDialogListener implements DialogInterface.OnClickListener {

        @Override public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    printLog("BUTTON_POSITIVE Pressed");
                    // The request result arrives later in onRequestPermissionsResult, which
                    // decides whether to launch or to show another dialog.
                    askPermissions(true);
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Quit finishes both this activity and the activity that started it.
                    closeGame(((AlertDialog) dialog).getContext());
                    printLog("BUTTON_NEGATIVE Pressed");
                    break;

                // Neither dialog sets a neutral button, so this case only logs.
                case DialogInterface.BUTTON_NEUTRAL:
                    printLog("BUTTON_NEUTRAL Pressed");
                    break;
            }
        }
    }

    /**
     * The list is built with false, so it names only required permissions that are still denied.
     */
    private void showAppSettingsDialog() {

        String text = getString(R.string.app_settings_popup_message);
        text += prepareTextForEducationPopup(permissionsMap, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionManagerActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        builder.setTitle(R.string.app_settings_popup_title);
        builder.setMessage(Html.fromHtml(text));
        builder.setPositiveButton(R.string.rg_app_settings, new AppSettingsPopupDialogListener());
        builder.setNegativeButton(R.string.rg_quit, new AppSettingsPopupDialogListener());
        builder.setCancelable(false);
        appSettingsDialog = builder.create();
        appSettingsDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M) private class AppSettingsPopupDialogListener implements DialogInterface.OnClickListener {

        @Override public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    printLog("BUTTON_POSITIVE Pressed");
                    // Opening settings pauses this activity, which dismisses the dialog; onResume
                    // re-checks the permissions on return.
                    Util.openAppSettings(((AlertDialog) dialog).getContext());
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    printLog("BUTTON_NEGATIVE Pressed");
                    closeGame(((AlertDialog) dialog).getContext());
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    printLog("BUTTON_NEUTRAL Pressed");
                    break;
            }
        }
    }

    /**
     * Returns an HTML fragment, with the required entries before the optional ones, each as a line
     * break, the bold display name, a colon and the education message; a null map or all-granted
     * permissions give an empty string.
     */
    private String prepareTextForEducationPopup(HashMap<String, PermissionInfo> permissionsMap, boolean canShowOptional) {

        StringBuilder msgForRequired = new StringBuilder();
        StringBuilder msgForOptional = new StringBuilder();
        if (permissionsMap != null) {
            for (PermissionInfo permission : permissionsMap.values()) {
                if (!PermissionManager.isPermissionGranted(PermissionManagerActivity.this, permission.getName())) {
                    if (permission.isRequired()) {
                        msgForRequired.append("<br/><b>" + permission.getDisplayableName() + "</b>: ");
                        msgForRequired.append(permission.getEducationMessage());
                    } else if (canShowOptional) {
                        msgForOptional.append("<br/><b>" + permission.getDisplayableName() + "</b>: ");
                        msgForOptional.append(permission.getEducationMessage());
                    }
                }
            }
        }

        return msgForRequired.toString() + msgForOptional.toString();
    }

    private static void printLog(String log) {
        Log.d("RG_Permission", log);
    }

    /**
     * If all required permissions are already granted, launchGame is called with null and no
     * activity starts; otherwise context is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    public static void startActivity(Context context) {

        if (PermissionManager.isAllRequiredPermissionsGranted(context, PermissionManager.getPermissionsMap(context))) {
            PermissionManager.launchGame(null);
        } else {
            parentActivity = (Activity) context;
            Intent intent = new Intent(context, PermissionManagerActivity.class);
            parentActivity.startActivity(intent);
        }
    }

    /**
     * Each reference is finished only if it was set; parentActivity stays null when startActivity
     * launched the game directly.
     */
    private static void closeGame(Context context) {

        if (currentActivity != null) {
            currentActivity.finish();
        }

        if (parentActivity != null) {
            parentActivity.finish();
        }
    }
}
