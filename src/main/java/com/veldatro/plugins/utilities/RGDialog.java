/*
 * Shows a blocking message dialog with up to three buttons: positive just closes it, negative
 * quits the app, and neutral opens the app settings and then quits. The fragment copies the
 * message and button texts from its arguments in onCreate and builds the dialog through the static
 * getDialog, which also works without the fragment.
 */
package com.veldatro.plugins.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

@SuppressLint("NewApi")
public class RGDialog extends DialogFragment {
	
	public static final String DIALOG_TAG = "RGUtilsDialog";
	
	private String message;
	private String txtPositiveBtn;
	private String txtNegativeBtn;
	private String txtNeutralBtn;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.message = getArguments().getString("message");
		this.txtPositiveBtn = getArguments().getString("txtPositiveBtn");
		this.txtNegativeBtn = getArguments().getString("txtNegativeBtn");
		this.txtNeutralBtn = getArguments().getString("txtNeutralBtn");
		// Back presses and outside touches cannot dismiss the fragment's dialog, so only a button
		// ends it.
		setCancelable(false);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    return getDialog(getContext(), message, txtPositiveBtn, txtNegativeBtn, txtNeutralBtn);
	    
	}
	
	/**
	 * A button is added only when its text is non-null and non-empty, so null hides it. context
	 * must be an Activity for the negative and neutral buttons, which finish it.
	 */
	public static Dialog getDialog(final Context context, String message, String txtPositiveBtn, String txtNegativeBtn, String txtNeutralBtn) {

	    AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 
	    								new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar) : 
	    								new AlertDialog.Builder(context);
	    
		// Makes a dialog returned directly, without the fragment, non-cancelable as well.
		builder.setCancelable(false);
		builder.setMessage(message);
		if (txtPositiveBtn != null && (!txtPositiveBtn.isEmpty())) {
		    
		    // Its click only closes the dialog.
		    builder.setPositiveButton(txtPositiveBtn, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
		}
		if (txtNegativeBtn != null && (!txtNegativeBtn.isEmpty())) {

		    builder.setNegativeButton(txtNegativeBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                	quitApplication(context);
                	
                }
            });
			
		}
		if (txtNeutralBtn != null && (!txtNeutralBtn.isEmpty())) {

		    builder.setNeutralButton(txtNeutralBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Util.openAppSettings(context);
                    // Settings are requested first because quitApplication ends the process, and
                    // nothing after it runs.
                    quitApplication(context);
                }
            });
			
		}
		return builder.create();
        
	}
	
	/**
	 * finish() closes the Activity, then System.exit(0) terminates the whole process, so no later
	 * code or callback in the app runs.
	 */
	private static void quitApplication(Context context) {
		
	    Activity activity = (Activity) context;
	    activity.finish();
	    System.exit(0);
	    
	}
	
}
