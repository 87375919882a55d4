package com.veldatro.plugins.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidDialogUtil {

	/**
	 * Creates and shows Native Android Dialog with given parameters.
	 * 
	 * @param context
	 *            The current Activity context
	 * @param msg
	 *            Text which Dialog is going to display
	 * @param okBtn
	 *            Text which will display on the positive button of Dialog
	 * @param cancelBtn
	 *            Text which will display on the negative button of the Dialog
	 * @param neutralBtn
	 *            Text which will display on the neutral button of the Dialog to
	 *            show nothing please pass null parameter
	 *            
	 *            When any buttons of following dialog will clicked, a message will be
	 *            sent to {@link UnityController} class. 
	 *            Button Callback constants : 
	 *            <ul>
	 * 			    <li>"positive" on Positive Button</li>
	 * 				<li>"negative" on Negative Button</li>
	 * 				<li>"neutral" on Neutral Button</li>
	 * 				</ul>
	 *            
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public static void showDialog(final Context context, final String msg,
			final String okBtn, final String cancelBtn, final String neutralBtn) {
		// The caller must pass an Activity; any other Context fails this cast with a
		// ClassCastException before anything is shown.
		Activity activity = (Activity) context;
		// Builder, dialog and show must run on the UI thread, so the work is posted there and this
		// method returns before the dialog appears.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context,
						android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

				// Back press and outside touches cannot dismiss it, so the only ways out are the
				// buttons, each of which reports to Unity.
				builder.setCancelable(false);
				builder.setMessage(msg);

				// Null or empty text leaves that button out entirely, so its result string is
				// never sent.
				if (cancelBtn != null && !cancelBtn.isEmpty()) {
					builder.setNegativeButton(cancelBtn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									RGPluginsLog.importantLog(RGDebugTags.TAG,
											"Dialog Cancel Button Pressed");
									sendResultToUnity("negative");
								}
							});
				}

				if (okBtn != null && !okBtn.isEmpty()) {
					builder.setPositiveButton(okBtn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									RGPluginsLog.importantLog(RGDebugTags.TAG,
											"Dialog Positive Button Pressed");
									sendResultToUnity("positive");
								}
							});
				}

				if (neutralBtn != null && !neutralBtn.isEmpty()) {
					builder.setNeutralButton(neutralBtn,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									RGPluginsLog.importantLog(RGDebugTags.TAG,
											"Dialog Neutral Button Pressed");
									sendResultToUnity("neutral");
								}
							});
				}

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	/**
	 * Every button reports through the one receiver method, and only the string argument tells
	 * them apart.
	 */
	private static void sendResultToUnity(String buttonPressed) {
		// A failure to reach Unity is only printed, so the dialog still closes even if no result
		// is delivered.
		try {
			UnityController.sendMessageToUnity("RGPluginManager",
					"OnAndroidNativeDialogClicked", buttonPressed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
