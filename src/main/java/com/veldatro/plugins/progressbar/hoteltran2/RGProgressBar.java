/*
 * Shows and removes the scooter loading strip on an Activity's content view. show first calls
 * destroy, then on the UI thread decodes both images, adds a new ProgressBarView and starts a fill
 * thread. That thread advances the scooter every 10 ms and wraps it back off screen after it
 * passes the right edge. destroy clears the shared run flag and posts removal of the view. Both
 * methods cast the given context to Activity.
 */
package com.veldatro.plugins.progressbar.hoteltran2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * Static controller: at most one ProgressBarView is tracked in progressBarView, and a single flag,
 * or a newer bar in progressBarView, stops the fill thread.
 */
public class RGProgressBar implements RGDebugTags {

	public static volatile ProgressBarView progressBarView;
	private static volatile boolean shouldRunThread;
	
	public static void show(final Context context,final byte[] progressBarData,final byte[] scooterData) {
		destroy(context);
		final Activity activity=(Activity)context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView()
						.findViewById(android.R.id.content);
				
				Bitmap progressBar = BitmapFactory.decodeByteArray(progressBarData,
						0, progressBarData.length);
				System.out.println(progressBar);
				
				Bitmap scooter = BitmapFactory.decodeByteArray(scooterData,
						0, scooterData.length);
				
				System.out.println(scooter);
				
				// The static field is updated before the fill thread starts, so the new thread's
				// identity check passes while older threads see a different bar and stop.
				progressBarView = new ProgressBarView(context, progressBar, scooter);
				vg.addView(progressBarView);
				fillProgressBar(progressBarView, activity);

			}
		});

	}

	public static void destroy(final Context context) {
		// Any exception here, including a failed Activity cast, is caught and only printed.
		try {
			final Activity activity=(Activity)context;
			final ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();

			if (progressBarView != null) {

				stopProgressBar(progressBarView);
				final ViewGroup layout = (ViewGroup) vg
						.findViewById(android.R.id.content);
				layout.post(new Runnable() {

					@Override
					public void run() {
						// Only the first ProgressBarView found is removed; addView appends, so
						// that is the earliest one still attached.
						for (int i = 0; i < layout.getChildCount(); i++) {

							if (layout.getChildAt(i) instanceof ProgressBarView) {
								layout.removeViewAt(i);
								layout.invalidate();
								printLog("remove view");
								break;
							}
						}
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void fillProgressBar(final ProgressBarView progressBar,final Activity activity) {

		// Running 100 px past the screen width lets the scooter leave the screen completely before
		// it wraps.
		final int screenWidth = getScreenWidth(activity) + 100;
		shouldRunThread = true;
		new Thread(new Runnable() {

			// Pixels per millisecond for one sweep of width+100 in 15000 ms. On a 1920-wide
			// screen, 2020/15000 ≈ 0.135, so each 10 ms step moves about 1.35 px and a sweep takes
			// at least 15 s.
			float translateValue = (getScreenWidth(activity) + 100) / 15000f;
			int sleepTimeValue = 10;
			float translateX = 0;

			@Override
			public void run() {

				// A later show puts a new bar in progressBarView, which ends this bar's thread.
				while (shouldRunThread && progressBar == progressBarView) {
					try {

						Thread.sleep(sleepTimeValue);

						if (translateX >= screenWidth) {
							// Restarting 100 px left of the screen makes the scooter enter from
							// off screen.
							translateX = -100f;
						}

						progressBar.setTranslateX(translateX);
						progressBar.postInvalidate();

						translateX = translateX
								+ (translateValue * sleepTimeValue);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	private static void stopProgressBar(ProgressBarView progressBarView) {
		shouldRunThread = false;
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();

		int screenWidth = 0;

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			printLog("getScreenWidth->>API is 17");
			// getRealSize gives the full display size including system decoration areas; older
			// APIs fall back to the deprecated call.
			display.getRealSize(point);
			screenWidth = point.x;
		}else{
			printLog("API is less than 17");
			screenWidth = display.getWidth(); // Deprecated
		}

		return screenWidth;
	}

	@SuppressLint("NewApi")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		Point point = new Point();

		int screenHeight = 0;

		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			printLog("getScreenHeight->>API is 17");
			display.getRealSize(point);
			screenHeight = point.y;
		}else{
			printLog("API is less than 17");
			screenHeight = display.getHeight(); // Deprecated
		}
		
		return screenHeight;
	}
	
	public static void printLog(String log){
		RGPluginsLog.importantLog(TAG, log);
	}
}
