/*
 * Listens for connectivity broadcasts, logs whether a connected network is present, and starts a
 * fresh reachability check for each broadcast. The log lines reflect only Android's network state;
 * the status the game reads comes from the HTTPS check in RGInternetConnectionUtil.
 */
package com.veldatro.plugins.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RGNetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		RGPluginsLog.importantLog(RGDebugTags.TAG, "Network Change Receiver Called");
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION )) {

			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {

				RGPluginsLog.importantLog(RGDebugTags.TAG, "Network Change, Network Available");
				
			} else if(networkInfo == null || networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED){
			
				RGPluginsLog.importantLog(RGDebugTags.TAG, "No Network");
				
			}
			
		}
		// Runs for any action, outside the connectivity branch, and starts a new thread for each
		// broadcast.
		RGInternetConnectionUtil.checkInternetConnectivity();

	}

}
