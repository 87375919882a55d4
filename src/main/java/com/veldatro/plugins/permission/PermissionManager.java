/*
 * Reads the app's required and optional permission lists from manifest meta-data. It keeps only
 * the permissions that the manifest also requests and that have a bundled display name, and caches
 * them as one map keyed by permission name. Callers use getPermissionsMap with
 * isAllRequiredPermissionsGranted and isPermissionGranted to check grants. launchGame closes the
 * calling Activity and tells Unity to start the game.
 */
package com.veldatro.plugins.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.veldatro.plugins.R;
import com.veldatro.plugins.utilities.UnityController;

import java.util.HashMap;

public class PermissionManager {

    /**
     * Application meta-data keys whose values are comma-separated permission names, such as
     * android.permission.CAMERA.
     */
    private static final String KEY_REQUIRED_PERMISSIONS = "rg_permissions_required";
    private static final String KEY_OPTIONAL_PERMISSIONS = "rg_permissions_optional";

    /**
     * Filled on the first getPermissionsMap call and kept for the life of the process, so the
     * manifest is not read again.
     */
    private static HashMap<String, PermissionInfo> permissionsMap;

    /**
     * Check that all required permissions are granted
     *
     * @return boolean
     */
    protected static boolean isAllRequiredPermissionsGranted(Context context, HashMap<String, PermissionInfo> permissionInfoHashMap) {
        // An empty map, or one with only optional entries, returns true. The first required
        // permission that is not granted ends the loop with false.
        for (PermissionInfo permissionInfo : permissionInfoHashMap.values()) {
            if (permissionInfo.isRequired() && !isPermissionGranted(context, permissionInfo.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the current grant state on each call, so a permission the user revokes in settings is
     * seen as not granted.
     */
    protected static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This function helps to launch game and finish activity
     */
    protected static void launchGame(Activity activity) {
        // finish current activity
        if (activity != null) {
            // Unity is messaged whether or not an Activity was given. A null activity only skips
            // the finish.
            activity.finish();
        }
        // launch game
        UnityController.sendMessageToUnity("RGPermissionPlugin", "StartGame", "");
        printLog("Send Game Launch message to unity");
    }

    protected static  HashMap<String, PermissionInfo> getPermissionsMap(Context context) {
        // Parsing queries the package manager several times per permission, so it is done once and
        // the result is reused.
        if (permissionsMap == null) {
            permissionsMap = parseAllPermissionsFromManifest(context);
        }
        return permissionsMap;
    }

    private static HashMap<String, PermissionInfo> parseAllPermissionsFromManifest(Context context) {
        // Parse required permissions
        String requiredPermissions = getMetaData(context, KEY_REQUIRED_PERMISSIONS);

        // Parse optional permissions
        String optionalPermissions = getMetaData(context, KEY_OPTIONAL_PERMISSIONS);

        // Both lists are parsed the same way. A missing meta-data entry arrives as null and yields
        // an empty map.
        HashMap<String, PermissionInfo> requiredPermissionsInfo = parsePermissions(context, requiredPermissions, true);
        HashMap<String, PermissionInfo> optionalPermissionsInfo = parsePermissions(context, optionalPermissions, false);

        permissionsMap = new HashMap<>();
        permissionsMap.putAll(requiredPermissionsInfo);
        // Optional entries are added last, so a permission listed under both keys ends up
        // optional. With CAMERA in both lists, the required entry is overwritten by one whose
        // isRequired is false.
        permissionsMap.putAll(optionalPermissionsInfo);

        return permissionsMap;
    }


    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none. The getString call then throws,
            // and the general catch turns that into a log and a null result.
            Bundle bundle = ai.metaData;

            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            printLog("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (Exception e) {
            printLog("Failed to load meta-data, Message: " + e.getMessage());
        }

        return null;
    }


    private static HashMap<String, PermissionInfo>  parsePermissions(Context context, String permissionString, boolean isRequired) {
        HashMap<String, PermissionInfo> permissionsMap = new HashMap<>();
        if (permissionString != null) {
            // Spaces are stripped before splitting, so "android.permission.CAMERA,
            // android.permission.RECORD_AUDIO" gives two names. An empty value gives one empty
            // name, which then fails the manifest check and is only logged.
            String[] permissions = permissionString.replaceAll(" ", "").split(",");
            if (permissions != null) {
                for (String permission : permissions) {
                    // A listed permission is kept only if the app also requests it through
                    // uses-permission in the manifest.
                    if (isPermissionExistInManifest(context, permission)) {
                        String displayableName = getPermissionName(context, permission);
                        String description = getPermissionDescription(context, permission);
                        // Only the eight permissions handled in getPermissionName have a display
                        // name. Any other is dropped with a log.
                        if (displayableName != null ) {
                            PermissionInfo permissionInfo = new PermissionInfo(permission, displayableName, description, isRequired);
                            permissionsMap.put(permission, permissionInfo);
                        } else {
                            printLog("Permission description is not exist in Plugin, Please add in Jar file");
                        }
                    } else {
                        printLog("Permission is not declared in manifest, Permission: " + permission);
                    }
                }
            }
        }
        return permissionsMap;
    }

    private static boolean isPermissionExistInManifest(Context context, String permission) {
        try {

            // Fetches the whole requested-permissions list on every call, which happens once per
            // listed permission. A lookup failure is printed and counted as not present.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null) {
                for (String perm : requestedPermissions) {
                    if (perm.equals(permission)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Covers the same eight permissions as getPermissionName, each mapped to a bundled string
     * resource. Any other permission returns null.
     */
    private static String getPermissionDescription(Context context, String permission) {
        String description;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                description = context.getString(R.string.rg_perm_desc_write_external_storage);
                break;
            case Manifest.permission.BLUETOOTH:
                description = context.getString(R.string.rg_perm_desc_bluetooth);
                break;
            case Manifest.permission.CAMERA:
                description = context.getString(R.string.rg_perm_desc_camera);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                description = context.getString(R.string.rg_perm_desc_access_coarse_location);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                description = context.getString(R.string.rg_perm_desc_access_fine_location);
                break;
            case Manifest.permission.RECORD_AUDIO:
                description = context.getString(R.string.rg_perm_desc_record_audio);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                description = context.getString(R.string.rg_perm_desc_get_accounts);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                description = context.getString(R.string.rg_perm_desc_read_phone_state);
                break;
            default:
                description = null;
                break;
        }
        return description;
    }

    /**
     * parsePermissions needs a non-null result from this method before it creates a
     * PermissionInfo.
     */
    private static String getPermissionName(Context context, String permission) {
        String name;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                name = context.getString(R.string.rg_perm_name_write_external_storage);
                break;
            case Manifest.permission.BLUETOOTH:
                name = context.getString(R.string.rg_perm_name_bluetooth);
                break;
            case Manifest.permission.CAMERA:
                name = context.getString(R.string.rg_perm_name_camera);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                name = context.getString(R.string.rg_perm_name_access_coarse_location);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                name = context.getString(R.string.rg_perm_name_access_fine_location);
                break;
            case Manifest.permission.RECORD_AUDIO:
                name = context.getString(R.string.rg_perm_name_record_audio);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                name = context.getString(R.string.rg_perm_name_get_accounts);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                name = context.getString(R.string.rg_perm_name_read_phone_state);
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

    /**
     * Every message in this class is logged at debug level under the tag RG_Permission.
     */
    private static void printLog(String message) {
        Log.d("RG_Permission", message);
    }

}
