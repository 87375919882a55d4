/*
 * Keeps one shared progress bar view, picked by game name, and attaches it on demand to an
 * activity's content layout. setImagesAndLayout must be called first; once a view exists, later
 * calls are ignored, so the images and style stay fixed for the process. showProgressBar adds the
 * view on the UI thread if it is not already a child, positions it and starts drawing.
 * hideProgressBar clears the view's shouldDraw flag and schedules a redraw. The screen size
 * helpers here feed the scaling and placement in RGProgressBarView.
 */
package com.veldatro.plugins.progressbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldatro.plugins.progressbar.circle.ProgressBarCircle;
import com.veldatro.plugins.progressbar.monstertruck.ProgressBarView_MT;
import com.veldatro.plugins.progressbar.shadowstrike2.ProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

public class RGProgressBar implements RGDebugTags {

    /**
     * Static, so a single view is shared across every activity that shows the bar.
     */
    private static RGProgressBarView progressBarView;

    public static void setImagesAndLayout(Context context, String gameName, byte[] firstImg, byte[] secondImg) {

        // A second call does nothing, even with a different gameName or different images.
        if (progressBarView == null) {
            RGPluginsLog.importantLog(TAG_PROGRESS_BAR, "Initializing ProgressBar View Start, gameName:" + gameName);
            progressBarView = getView(context, gameName, firstImg, secondImg);
        }
    }

    public static boolean isImagesAlreadyInitialized() {
        return progressBarView != null;
    }

    public static void showProgressBar(Context context, final String position, final int padding) {

        if (progressBarView == null) {
            RGPluginsLog.importantLog(TAG_PROGRESS_BAR, "Please set images first");
        } else if (progressBarView != null && RGProgressBarView.isProgressBarRunning) {
            RGPluginsLog.importantLog(TAG_PROGRESS_BAR, "Progress Bar is already running");
        } else {
            RGPluginsLog.importantLog(TAG_PROGRESS_BAR, "Start Showing Progress bar");
            final Activity activity = (Activity) context;
            // Adding and drawing views must happen on the UI thread, so this work is posted there.
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    // A negative index means the view is not yet a child of this content layout;
                    // the check prevents adding it twice.
                    final int index = viewGroup.indexOfChild(progressBarView);

                    if (index < 0) {
                        viewGroup.addView(progressBarView);
                    }

                    progressBarView.resetPosition(position, padding);
                    progressBarView.drawProgressBar();
                }
            });
        }
    }

    /**
     * The context must be an Activity; any exception, including a failed cast, is caught and
     * printed.
     */
    public static void hideProgressBar(Context context) {

        try {
            final Activity activity = (Activity) context;
            final ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();

            if (progressBarView != null) {

                // Clears shouldDraw before the redraw is posted, so the next frame sees the
                // stopped state.
                RGProgressBar.stopProgressBar();

                final ViewGroup layout = (ViewGroup) viewGroup.findViewById(android.R.id.content);
                // Runs on the UI thread; once a progress bar child is found, the layout is asked
                // to redraw in 100 ms. The view itself stays attached.
                layout.post(new Runnable() {
                    public void run() {
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            // Check for instance of Progress Bar
                            if (layout.getChildAt(i) instanceof RGProgressBarView) {

                                layout.postInvalidateDelayed(100);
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

    /**
     * The names must match gameName exactly, because getView looks them up with valueOf.
     */
    private enum GameName {
        Drones2, Hotel_Transylvania_2, MonsterTrucks, Circle
    }

    private static void stopProgressBar() {

        progressBarView.shouldDraw = false;
    }

    private static RGProgressBarView getView(Context context, String gameName, byte[]... imagesData) {

        RGProgressBarView view = null;

        // An unknown name throws IllegalArgumentException. Hotel_Transylvania_2 has no case, so
        // the view stays null and showProgressBar then logs that images must be set.
        GameName game = GameName.valueOf(gameName);

        switch (game) {
            case Drones2:
                view = new ProgressBarView(context, imagesData);
                break;
            case MonsterTrucks:
                view = new ProgressBarView_MT(context, imagesData);
                break;
            case Circle:
                view = new ProgressBarCircle(context, imagesData);
                break;
        }

        return view;
    }

    /**
     * From API 17, getRealSize gives the full display width including system bars; older versions
     * fall back to Display.getWidth.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Context context)

    {
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            printLog("getScreenWidth->>API is 17");
            display.getRealSize(size);
            width = size.x;

        } else {
            printLog("API is less than 17");
            width = display.getWidth();
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {
        int height = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            printLog("getScreenHeight->>API is 17");
            display.getRealSize(size);
            height = size.y;
        } else {
            printLog("API is less than 17");
            height = display.getHeight();
        }

        return height;
    }

    /**
     * Reads the static flag shared with RGProgressBarView.
     */
    public static boolean isProgressBarRunning() {

        return RGProgressBarView.isProgressBarRunning;
    }

    public static void printLog(String message) {
        RGPluginsLog.importantLog(TAG, message);
    }
}
