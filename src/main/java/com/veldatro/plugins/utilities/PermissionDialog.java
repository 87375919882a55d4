/*
 * Runs one Android runtime-permission request for a Unity game and reports the outcome to Unity as
 * JSON. The static requestForPermission answers at once when no prompt is needed. Otherwise it
 * shows this fragment with the request in its arguments. The show event of the fragment's
 * frameless dialog then starts the private requestForPermission, which either asks the system
 * directly or first shows the rational AlertDialog, whose positive button does the asking.
 * onRequestPermissionsResult closes the host dialog and messages Unity. A shared-preference int
 * per permission records that the rational was shown, and the static instance lets cancelDialog
 * reach the last created fragment.
 */
package com.veldatro.plugins.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PermissionDialog extends DialogFragment implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnShowListener{
	
	/**
	 * Fragment-manager tag for the host fragment; PermissionUtil shows its fragment under the same
	 * tag string.
	 */
	private static final String DIALOG_TAG = "PermissionDialog";
	/**
	 * Argument keys: the static requestForPermission stores the request under them and onCreate
	 * reads it back, so both sides must use these same constants.
	 */
	private static final String KEY_PERMISSION_REQUESTED = "askedPermission";	
	private static final String KEY_RATIONAL_MSG = "rational_Msg";
	private static final String KEY_TEXT_POSITIVE_BUTTON = "positiveBtnText";
	private static final String KEY_TEXT_NEGATIVE_BUTTON = "negativeButtonText";
	private static final String KEY_TEXT_NEUTRAL_BUTTON = "neutralButtonText";

	
	/**
	 * Request code sent with every requestPermissions call here; onRequestPermissionsResult only
	 * reports results that carry it.
	 */
	private static final int REQUEST_CODE = 12324;
	
	private String requestedPermission;
	private String msgRational;
	private String txtPositiveBtn;
	private String txtNegativeBtn;
	private String txtNeutralBtn;
	private AlertDialog rationalDialog;
	/**
	 * The constructor sets this, so it refers to the most recently created PermissionDialog;
	 * cancelDialog and the rational dialog's cancel button act through it.
	 */
	private static PermissionDialog instance;
	/**
	 * Starts at -1, one below PERMISSION_GRANTED (0), so it reads as not granted until a result is
	 * stored; each reported result overwrites it.
	 */
	private int grantResult = PackageManager.PERMISSION_GRANTED - 1;
	
	
	
	public PermissionDialog() {
		
		instance = this;
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// No frame and a translucent theme make the fragment's own dialog invisible; its only job
		// is to fire the show event that starts the request.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		// getArguments() must be non-null here; the static requestForPermission always sets them
		// before showing the fragment.
		this.requestedPermission = getArguments().getString(KEY_PERMISSION_REQUESTED);
		this.msgRational = getArguments().getString(KEY_RATIONAL_MSG);
		this.txtPositiveBtn = getArguments().getString(KEY_TEXT_POSITIVE_BUTTON);
		this.txtNegativeBtn = getArguments().getString(KEY_TEXT_NEGATIVE_BUTTON);
		this.txtNeutralBtn = getArguments().getString(KEY_TEXT_NEUTRAL_BUTTON);
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The request starts from onShow, once the fragment is attached and its dialog visible,
		// which requestPermissions and the rational dialog's context need.
		dialog.setOnShowListener(this);
		return dialog;
		
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		
		requestForPermission();
		
	}
	private void requestForPermission() {
		
		// A stored value above 0 means the rational dialog was already shown for this permission;
		// the preference is keyed by the permission name.
		boolean isRationalAsked = Util.getIntFromSharedPref(getContext(), requestedPermission) > 0; 
		// On Android this is true after an earlier denial without "don't ask again", and false
		// both before the first request and after "don't ask again".
		boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission); 
		
		// condition, if current dialog call is for showing Popup of Permission after showing Rational Dialog.
		if(isRationalAsked && !canShowRationalDialog) {
			
			// The rational was shown before and can no longer be shown, as after "don't ask
			// again", so the system is asked directly and its answer reaches
			// onRequestPermissionsResult.
			String[] permissions = new String[1];
			permissions[0] = requestedPermission;	
			requestPermissions(permissions, REQUEST_CODE);
			
		} else if(shouldShowRequestPermissionRationale(requestedPermission)){	// returning true for first time, and if user choose do not ask again then return false
			
			// Marked before showing, so later calls and results report isRationalAsked as true.
			Util.putIntInSharedPref(getContext(), requestedPermission, 1);
			
			// No system prompt yet; the request continues only when the user presses a button in
			// the rational dialog.
			showRationalDialog(getContext(), msgRational, txtPositiveBtn, txtNegativeBtn, txtNeutralBtn);
			
			
		} else {
			
			// The rational was never shown and is not due, which is the first request for this
			// permission, so the system is asked directly.
			String[] permissions = new String[1];
			permissions[0] = requestedPermission;	
			
			requestPermissions(permissions, REQUEST_CODE);
			
		}
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		
		
		try {
			// The invisible host dialog is dismissed first, whatever the request code, which ends
			// the fragment.
			getDialog().dismiss();
			if (requestCode == REQUEST_CODE) {
				
				if (permissions != null && permissions.length > 0) {
					
					if (grantResult != null && grantResult.length > 0) {	
						
						// Pairs permissions[i] with grantResult[i]; the instance field ends up
						// holding the last value.
						for (int i = 0; i < permissions.length; i++) {
							
							RGPluginsLog.importantLog(RGDebugTags.TAG, "Permission: " + permissions[i] + ", Granted: " + grantResult[i]);
							
							this.grantResult = grantResult[i];
							
							// Both flags are read after the user's answer, so Unity gets the state
							// that the next request for this permission would start from.
							boolean isRationalAsked = Util.getIntFromSharedPref(getContext(), requestedPermission) > 0; 
							boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission); 
							// isExitClicked is false because the answer came from the system
							// prompt, not from the rational dialog's cancel button.
							sendResultToUnity(instance.getContext(), permissions[i], this.grantResult, isRationalAsked, canShowRationalDialog, false);
							
							
						}
						
						
					}
					
				}
				
			} else {
				
				RGPluginsLog.importantLog(RGDebugTags.TAG, "request code does not match, Request Code: " + requestCode);
				
			}
		} catch (Exception e) {
			
			// An exception stops the handling; any results not yet sent at that point never reach
			// Unity.
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Builds and shows a non-cancelable rational dialog. A button is added only when its text is
	 * non-null and non-empty. The dialog is kept in rationalDialog so cancelDialog can close it.
	 */
	public void showRationalDialog(final Context context, String msg, String okBtn, String cancelBtn, String neutralBtn) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		builder.setCancelable(false);
		builder.setMessage(msg);
		if (cancelBtn != null && (!cancelBtn.isEmpty())) {
		    
		    builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					RGPluginsLog.importantLog(RGDebugTags.TAG, "Dialog Cancel Button Pressed");
					boolean isRationalAsked = Util.getIntFromSharedPref(context, requestedPermission) > 0; 
					boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission); 
					// A grant result of -1 with isExitClicked true tells Unity the user declined
					// at the rational stage, before any system prompt.
					sendResultToUnity(context, requestedPermission, -1, isRationalAsked, canShowRationalDialog, true);
					// Cancels the invisible host dialog so the fragment ends; no permission result
					// will arrive to dismiss it.
					instance.getDialog().cancel();
					
				}
			});
			
		}
		if (okBtn != null && (!okBtn.isEmpty())) {

		    builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                	RGPluginsLog.importantLog(RGDebugTags.TAG, "Dialog Positive Button Pressed");
    				
                	String[] permissions = new String[1];
        			permissions[0] = requestedPermission;	
        			
        			// The answer arrives in onRequestPermissionsResult, which dismisses the host
        			// fragment; the AlertDialog itself closes on the button click.
        			requestPermissions(permissions, REQUEST_CODE);
        			
                }
            });
			
		}
		final AlertDialog dialog = builder.create();
		rationalDialog = dialog;
		dialog.show();

	}
	
	/**
	 * Static so the static requestForPermission can report without a fragment. The JSON goes to
	 * the OnPermissionRequestResult method of the RGPluginManager object. For example, the early
	 * granted path sends grantResult 0 with three false flags.
	 */
	private static void sendResultToUnity(Context context, String permission, int isGranted, boolean isRationalAsked, boolean canShowRationalDialog, boolean isExitClicked) {
		
		try {
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("permission", permission);
			jsonObject.put("grantResult", isGranted);
			jsonObject.put("isRationalAsked", isRationalAsked);
			jsonObject.put("canShowRationalDialog", canShowRationalDialog);
			jsonObject.put("isExitClicked", isExitClicked);
			RGPluginsLog.importantLog(RGDebugTags.TAG, "Data Send To Unity: " + jsonObject.toString());
			UnityController.sendMessageToUnity("RGPluginManager", "OnPermissionRequestResult", jsonObject.toString());
			
		} catch (Exception e) {
		
			e.printStackTrace();
			
		}
		
	}
	
	
	/*
	 * Below API 23, or when the permission is already held, reports it as granted right away.
	 * Otherwise shows the permission dialog, which asks for the permission or shows the rational dialog first.
	 */
	public static void requestForPermission(Context context, String permission, String msgRational, String positiveBtn, String negativeBtn, String neutralBtn) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		
			// checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a
			// value of 0 or more means the permission is held.
			if(context.checkSelfPermission(permission) >= 0) {
				
				sendResultToUnity(context, permission, PackageManager.PERMISSION_GRANTED, false, false, false);
				
			} else {
			
				Bundle bundle = new Bundle();
				bundle.putString(KEY_PERMISSION_REQUESTED, permission);
				bundle.putString(KEY_RATIONAL_MSG, msgRational);
				bundle.putString(KEY_TEXT_NEGATIVE_BUTTON, negativeBtn);
				bundle.putString(KEY_TEXT_POSITIVE_BUTTON, positiveBtn);
				bundle.putString(KEY_TEXT_NEUTRAL_BUTTON, neutralBtn);
				
				PermissionDialog dialog = new PermissionDialog();
				dialog.setArguments(bundle);
				
				System.out.println("Show Called");
				// context must be an Activity. The arguments are set before show because onCreate
				// reads them.
				dialog.show(((Activity)context).getFragmentManager(), DIALOG_TAG);
				
			}

		} else {
			
			RGPluginsLog.importantLog(RGDebugTags.TAG, "API level less than 23, so no requirement to check permission");
			sendResultToUnity(context, permission, PackageManager.PERMISSION_GRANTED, false, false, false);
			
		}
		
		
	}
	
	
	/**
	 * Cancels the host dialog and then any rational dialog of the last created fragment. When that
	 * fragment has no dialog, it only logs and leaves any rational dialog as it is.
	 */
	public static void cancelDialog() {
		
		if(instance != null && instance.getDialog() != null) {
			
			RGPluginsLog.importantLog(RGDebugTags.TAG, "Cancel Open Dialog if Any");
			instance.getDialog().cancel();
			if(instance.rationalDialog != null) {
				instance.rationalDialog.cancel();
			}
			
		} else {
		
			RGPluginsLog.importantLog(RGDebugTags.TAG, "No Dialog open to cancel");
			
		}
		
	}
	
}
