/*
 * Exercises the permission gate. PermissionManagerActivity.startActivity reads the required and
 * optional lists from the game's manifest meta-data and starts the gate when a required permission
 * is missing. The gate explains the permissions, requests them, and on the results either tells
 * Unity to start the game or offers app settings. setUp rebuilds the game activity and its package
 * info so each test sees the same manifest: CAMERA and READ_CONTACTS required, RECORD_AUDIO
 * optional, and all three declared. Dialogs are found as the latest AlertDialog, and their buttons
 * are pressed through Robolectric shadows.
 */
package com.veldatro.plugins.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.veldatro.plugins.UnityMessages;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: PermissionManagerActivity.startActivity with the game's manifest lists. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    private Activity game;

    @Before
    public void setUp() {
        UnityMessages.clear();
        // a fresh process: the lists are read once per process
        ReflectionHelpers.setStaticField(PermissionManager.class, "permissionsMap", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the game's manifest: meta-data lists and uses-permission entries
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString("rg_permissions_required", "android.permission.CAMERA, android.permission.READ_CONTACTS");
        metaData.putString("rg_permissions_optional", RECORD_AUDIO);
        info.applicationInfo.metaData = metaData;
        info.requestedPermissions = new String[]{CAMERA, RECORD_AUDIO, READ_CONTACTS};
    }

    /** Android starts the activity that the game asked for. */
    private PermissionManagerActivity start() {
        // Robolectric only records the intent that startActivity issues, so building the gate from
        // that intent plays the part of Android launching it.
        PermissionManagerActivity.startActivity(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionManagerActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog(String title) {
        // Takes the most recently shown dialog, so callers must call this right after the step
        // that opens the dialog they expect.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button clicks may post work to the main looper, and idling runs that work before the
        // test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void educationThenGrantStartsTheGame() {
        PermissionManagerActivity gate = start();
        AlertDialog education = dialog("Permissions needed");
        String message = shadowOf(education).getMessage().toString();
        assertTrue(message, message.startsWith("The game needs these permissions to run:"));
        assertTrue(message, message.contains("Camera: to take pictures in the game"));
        assertTrue(message, message.contains("Microphone: to talk to other players"));
        assertFalse(message, message.contains("Contacts")); // no texts for it: dropped from the lists

        press(education, AlertDialog.BUTTON_POSITIVE);
        // Only CAMERA and RECORD_AUDIO are asked for. Their order is not fixed, which is why this
        // is a set comparison and why the grant results below follow the order actually asked.
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertEquals(new HashSet<>(Arrays.asList(CAMERA, RECORD_AUDIO)), new HashSet<>(Arrays.asList(asked)));
        // the required one granted, the optional one denied
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        // The grant results line up with the order of asked, where 0 grants and -1 denies, so
        // CAMERA gets 0 wherever it landed.
        gate.onRequestPermissionsResult(2460003, asked, asked[0].equals(CAMERA) ? new int[]{0, -1} : new int[]{-1, 0});
        // A denied optional permission does not hold the game back: Unity gets StartGame with an
        // empty message and the gate finishes.
        assertEquals("", UnityMessages.await("RGPermissionPlugin", "StartGame"));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void denialThatCannotBeAskedAgainLeadsToAppSettings() {
        PermissionManagerActivity gate = start();
        press(dialog("Permissions needed"), AlertDialog.BUTTON_POSITIVE);
        // CAMERA is denied while no rationale has been set for it, which is the case this test
        // treats as not askable again.
        gate.onRequestPermissionsResult(2460003, new String[]{CAMERA}, new int[]{-1});
        AlertDialog settings = dialog("Permissions denied");
        assertTrue(shadowOf(settings).getMessage().toString().contains("Camera: to take pictures in the game"));
        press(settings, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent opens the details page of the game's own package.
        assertEquals("package:" + game.getPackageName(), intent.getDataString());
        // Leaving for settings must not start the game.
        assertFalse(UnityMessages.received().toString().contains("StartGame"));

        // Declining settings closes both the gate and the game that launched it.
        press(settings, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void deniedButAskableAgainShowsRetry() {
        PermissionManagerActivity gate = start();
        press(dialog("Permissions needed"), AlertDialog.BUTTON_POSITIVE);
        // With a rationale allowed for CAMERA, the same denial counts as askable again, so the
        // positive button offers Retry instead of settings.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        gate.onRequestPermissionsResult(2460003, new String[]{CAMERA}, new int[]{-1});
        AlertDialog retry = dialog("Permissions denied");
        assertEquals("Retry", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only missing required permissions are listed here, so the optional microphone is left
        // out even though it was never granted.
        assertFalse(shadowOf(retry).getMessage().toString().contains("Microphone"));
    }

    @Test
    public void nothingRequiredMissingStartsTheGameAtOnce() {
        // With CAMERA granted and contacts dropped from the lists, no required permission is
        // missing, and a missing optional one alone does not launch the gate.
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        PermissionManagerActivity.startActivity(game);
        assertEquals("", UnityMessages.await("RGPermissionPlugin", "StartGame"));
        // No gate activity is started in this case.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
