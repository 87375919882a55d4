/*
 * Receives the download notification's broadcasts and acts on the action string. Any other action,
 * or a package with no launch activity, does nothing.
 */
package com.veldatro.plugins.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * Handles the actions of the download notification: Cancel stops the running download, Open starts
 * the game's launch activity.
 */
public class NotificationActionReceiver extends BroadcastReceiver implements RGDebugTags, Constants {

	@Override
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction();
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Notification Action: " + action);
		// The constant comes first in equals, so a null action falls through both branches.
		if(ACTION_NOTIFICATION_CANCEL.equals(action)){
			DownloadManager.cancelDownload(context);
		}else if(ACTION_NOTIFICATION_OPEN.equals(action)){
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if(launchIntent != null){
				// A receiver's context is not an activity, so the launch needs a new task.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			}
		}
	}
}
