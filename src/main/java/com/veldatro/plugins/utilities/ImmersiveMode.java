/*
 * On API 19 and later, moves onto the UI thread and sets the sticky immersive and hide-navigation
 * flags on the activity's decor view; on older versions it does nothing. The context must be an
 * Activity.
 */
package com.veldatro.plugins.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class ImmersiveMode {
	public static void SetImmersive(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		    final Activity activity = (Activity) context;
		    activity.runOnUiThread(new Runnable() {
		        @SuppressLint("NewApi")
				@Override
		        public void run() {
		            activity.getWindow().getDecorView().setSystemUiVisibility(
		                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		        }
		    });
		}
	}
}
