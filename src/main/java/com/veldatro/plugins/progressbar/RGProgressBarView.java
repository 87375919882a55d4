/*
 * Abstract base for the progress bar views. It scales sizes from a 1080x720 design to the real
 * screen, holds a shared smoothing Paint, and places a bitmap at a corner or the center.
 * Subclasses implement drawProgressBar and resetPosition, which RGProgressBar calls in that order
 * when showing the bar.
 */
package com.veldatro.plugins.progressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

public abstract class RGProgressBarView extends View {

    /**
     * Static, so every constructed view overwrites these factors and getScaledWidth or
     * getScaledHeight use whichever view was built last.
     */
    private static float scaleFactorForWidth;
    private static float scaleFactorForHeight;

    /**
     * Example: a 1920x1080 screen gives 1920/1080 ≈ 1.778 for width and 1080/720 = 1.5 for height.
     */
    private static int baseWidth = 1080;
    private static int baseHeight = 720;
    protected int bitmapLeft, bitmapTop;
    /**
     * Volatile because RGProgressBar.stopProgressBar clears it, and the change must be seen by
     * whichever thread checks it next.
     */
    protected volatile boolean shouldDraw;
    /**
     * Public and static, so RGProgressBar can read it without holding a view.
     */
    public static boolean isProgressBarRunning;
    protected Paint paintBitmap;

    public RGProgressBarView(Context context) {
        super(context);

        // Until a view is constructed, both factors are 0 and the getScaled methods return 0.
        scaleFactorForWidth = getScaleFactorWidth(context, baseWidth);
        scaleFactorForHeight = getScaleFactorHeight(context, baseHeight);

        paintBitmap = new Paint();
        paintBitmap.setDither(true);
        paintBitmap.setAntiAlias(true);
        paintBitmap.setFilterBitmap(true);
    }

    protected float getScaleFactorWidth(Context context, int baseWidth) {
        float scaleFactorWidth = (float) RGProgressBar.getScreenWidth(context) / baseWidth;
        RGProgressBar.printLog("baseWidth: " + baseWidth + ",ScreenWidth: " + RGProgressBar.getScreenWidth(context) + ", ScaleFactorWidth: " + scaleFactorWidth);
        return scaleFactorWidth;
    }

    protected float getScaleFactorHeight(Context context, int baseHeight) {
        float scaleFactorHeight = (float) RGProgressBar.getScreenHeight(context) / baseHeight;
        RGProgressBar.printLog("baseHeight: " + baseHeight + ",ScreenHeight: " + RGProgressBar.getScreenHeight(context) + ", ScaleFactorHeight: " + scaleFactorHeight);
        return scaleFactorHeight;
    }

    protected abstract void drawProgressBar();

    protected abstract void resetPosition(final String position, final int padding) ;

    public static float getScaledHeight(float height) {
        return scaleFactorForHeight * height;
    }

    public static float getScaledWidth(float width) {
        return scaleFactorForWidth * width;
    }


    /**
     * Matching is case-insensitive; an unlisted position leaves bitmapLeft and bitmapTop
     * unchanged. Example on a 1920x1080 screen with a 200x50 bitmap and padding 20: right_bottom
     * gives left 1700 and top 1010, while center gives 860 and 515 and ignores padding.
     */
    public void setPosition(Bitmap bitmap, final String position, final int padding) {

        switch (position.toLowerCase()) {
            case "right_bottom":
                bitmapLeft = RGProgressBar.getScreenWidth(getContext()) - bitmap.getWidth() - padding;
                bitmapTop = RGProgressBar.getScreenHeight(getContext()) - bitmap.getHeight() - padding;
                break;
            case "right_top":
                bitmapLeft = RGProgressBar.getScreenWidth(getContext()) - bitmap.getWidth() - padding;
                bitmapTop = padding;
                break;
            case "left_top":
                bitmapLeft = padding;
                bitmapTop = padding;
                break;
            case "left_bottom":
                bitmapLeft = padding;
                bitmapTop = RGProgressBar.getScreenHeight(getContext()) - bitmap.getHeight() - padding;
                break;
            case "center":
                bitmapLeft = RGProgressBar.getScreenWidth(getContext()) / 2 - bitmap.getWidth() / 2;
                bitmapTop = RGProgressBar.getScreenHeight(getContext()) / 2 - bitmap.getHeight() / 2;
                break;
            default:
                break;
        }
    }
}
