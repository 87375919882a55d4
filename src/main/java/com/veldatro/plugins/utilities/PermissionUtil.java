/*
 * Asks Android for a single runtime permission, with no rational dialog, and reports the outcome
 * to Unity as JSON. The static askForPermission replies at once when the permission is held.
 * Otherwise it shows this frameless fragment, whose dialog show event calls the instance
 * askForPermission. The result handler stores "granted" or "denied" in a string shared preference
 * keyed by the permission, messages Unity and dismisses the fragment. canAskForPermission later
 * reads that preference to decide whether asking again is allowed.
 */
package com.veldatro.plugins.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtil extends DialogFragment implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnShowListener{
	
	private static final String DIALOG_TAG = "PermissionDialog";
	
	private static final String KEY_PERMISSION_REQUESTED = "askedPermission";

	/**
	 * Values stored per permission after each answer; canAskForPermission compares against them
	 * ignoring case.
	 */
	private static final String PERMISSION_GRANTED = "granted";
	private static final String PERMISSION_DENIED = "denied";
	
	
	private static final String TAG = "RGPermissionUtil_Native";
	
	private String permission;
	/**
	 * Sent with every request made here; the result handler does not compare it.
	 */
	private static int requestCode = 123423;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		// The arguments are always set by the static askForPermission before show.
		permission = getArguments().getString(KEY_PERMISSION_REQUESTED);
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The request starts when this invisible dialog is shown, by which time the fragment is
		// attached.
		dialog.setOnShowListener(this);
		return dialog;
		
	}
	
	public void askForPermission() {
		
		Log.d(TAG, "Permission: " + permission);
		String[] permissions = new String[1];
		permissions[0] = permission;
		
		requestPermissions(permissions, requestCode);
		
	}

	@Override
	public void onShow(DialogInterface dialog) {

		askForPermission();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the first entry is used, since askForPermission builds a one-element array. An
		// empty array reports -1 for the stored permission name and writes no preference.
		if(permissions.length > 0) {
		
			Log.d(TAG, "PermissionUtil.onRequestPermissionsResult(), Permission:" + permissions[0] + ": Granted:" + grantResults[0]);
			Util.putStringInSharedPref(getContext(), permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED ? PERMISSION_GRANTED : PERMISSION_DENIED);
			sendResultToUnity(this.getContext(), permissions[0], grantResults[0]);
			
		} else {
			
			sendResultToUnity(getContext(), permission, -1);
			
		}
		// The fragment is dismissed in both cases, so it ends after a single request.
		dismiss();
		
	}
	
	
	/**
	 * canShowRationalDialog is read while the message is built, after the user's answer; on API 23
	 * and up, context must be an Activity because of that call.
	 */
	private static void sendResultToUnity(Context context, String permission, int isGranted) {
		
		try {
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("permission", permission);
			jsonObject.put("grantResult", isGranted);
			jsonObject.put("canShowRationalDialog", PermissionUtil.canAskPermissionRational(context, permission));
			RGPluginsLog.importantLog(TAG, "Data Send To Unity: " + jsonObject.toString());
			UnityController.sendMessageToUnity("RGPluginManager", "OnPermissionRequestResult", jsonObject.toString());
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public static boolean canAskPermissionRational(Context context, String permission) {
		
		// Always false below API 23, where there is no runtime prompt. Otherwise it asks the
		// Activity, so context must be one.
		return DeviceUtility.getDeviceAPILevel() < Build.VERSION_CODES.M ? false : ((Activity)context).shouldShowRequestPermissionRationale(permission);
		
	}
	
	public static void askForPermission(Context context, String permission) {
		
		// A held permission, or any permission below API 23, is reported as granted without
		// showing anything. A null or empty name only logs, and Unity gets no message.
		if(isPermissionGranted(context, permission)) {
			
			sendResultToUnity(context, permission, PackageManager.PERMISSION_GRANTED);
			
		} else if (permission != null && !permission.isEmpty()) {
			
			Bundle bundle = new Bundle();
			bundle.putString(KEY_PERMISSION_REQUESTED, permission);
			
			PermissionUtil dialog = new PermissionUtil();
			dialog.setArguments(bundle);
			
			dialog.show(((Activity)context).getFragmentManager(), DIALOG_TAG);
			
		} else {
			
			Log.d(TAG, "PermissionUtil: Permission is empty or null");
			
		}
		
	}
	
	
	/**
	 * Returns true below API 23. On newer devices, the checkCallingOrSelfPermission value and
	 * external-storage writability are only logged; the result comes from checkSelfPermission on
	 * the Activity.
	 */
	public static boolean isPermissionGranted(Context context, String permission) {
		
		Log.d(TAG, "API Level is " + DeviceUtility.getDeviceAPILevel());
		
		boolean isGranted = true;
		if(DeviceUtility.getDeviceAPILevel() < Build.VERSION_CODES.M) {
		} else {
		
			Log.d("RGPlugins", "Permission: " + permission);
			
			int callingPermission = context.checkCallingOrSelfPermission(permission);
			Log.d("RGPlugins", "PermissionGreanted: " + callingPermission);
			Log.d("RGPlugins", "Can Write: " + Environment.getExternalStorageDirectory().canWrite());
			isGranted = ((Activity)context).checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			
		}

		return isGranted;
		
	}
	
	public static boolean canAskForPermission(Context context, String permission) {
		
		// Reads the preference the result handler writes. Example: with nothing stored the result
		// is true; with "denied" stored it is the current rational flag, which is false after
		// "don't ask again"; any other stored string leaves it true.
		String key = Util.getStringFromPref(context, permission);
		Log.d("RGPlugins", "Pref Key: " + key);
		boolean canAskForPermission = true;
		if(key == null || key.isEmpty()) {
			
			
		} else if (key.equalsIgnoreCase(PERMISSION_GRANTED) || key.equalsIgnoreCase(PERMISSION_DENIED)) {
			
			// already asked once, so only ask again if the rational can still be shown
			canAskForPermission = canAskPermissionRational(context, permission);
			
		}
		return canAskForPermission;
	
	}
	
}
